/*
 * Stand-in for the monitoring-panel host's grid layout (stubs/): the container is cut into rows x
 * cols equal cells and each component fills the cells its MTGridLayoutConstraint spans.
 */
package com.miranda.icontrol.beans;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class MTGridLayout implements LayoutManager2 {
    private final int rows;
    private final int cols;
    private final Map<Component, MTGridLayoutConstraint> constraints = new HashMap<>();

    public MTGridLayout(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
    }

    @Override
    public void addLayoutComponent(Component component, Object constraint) {
        if (constraint instanceof MTGridLayoutConstraint) {
            constraints.put(component, (MTGridLayoutConstraint) constraint);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
    }

    @Override
    public void removeLayoutComponent(Component component) {
        constraints.remove(component);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        double cellWidth = (parent.getWidth() - insets.left - insets.right) / (double) cols;
        double cellHeight = (parent.getHeight() - insets.top - insets.bottom) / (double) rows;
        for (Component component : parent.getComponents()) {
            MTGridLayoutConstraint c = constraints.get(component);
            if (c != null) {
                int x = (int) Math.round(c.col * cellWidth);
                int y = (int) Math.round(c.row * cellHeight);
                int width = (int) Math.round((c.col + c.colSpan) * cellWidth) - x;
                int height = (int) Math.round((c.row + c.rowSpan) * cellHeight) - y;
                component.setBounds(insets.left + x, insets.top + y, width, height);
            }
        }
    }

    /**
     * The grid asks nothing of its components, as the project's combo boxes can give no size: a
     * cell is one pixel at the least, and the host sizes the window.
     */
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        return new Dimension(cols + insets.left + insets.right, rows + insets.top + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
