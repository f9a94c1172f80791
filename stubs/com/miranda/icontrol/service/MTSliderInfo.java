/*
 * Stand-in for the monitoring-panel host's slider info (stubs/): range, units, nominal value and
 * the fast step of a slider.
 */
package com.miranda.icontrol.service;

public class MTSliderInfo {
    public int min;
    public int max;
    public String units = "";
    public double nominal;
    public int fastStep = 1;

    public MTSliderInfo(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
