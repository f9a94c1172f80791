/*
 * Stand-in for the monitoring-panel host's grid constraint (stubs/): the cell a component starts
 * in and how many rows and columns it spans.
 */
package com.miranda.icontrol.beans;

public class MTGridLayoutConstraint {
    public final int row;
    public final int col;
    public final int rowSpan;
    public final int colSpan;

    public MTGridLayoutConstraint(int row, int col, int rowSpan, int colSpan) {
        this.row = row;
        this.col = col;
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
    }
}
