/*
 * Stand-in for the monitoring-panel host's parameter description (stubs/): it holds the info of a
 * parameter, such as an MTStatusInfo, an MTSliderInfo or the String[] choices of a list. The other
 * three arguments describe the parameter to the real host; this stand-in does not use them.
 */
package com.miranda.icontrol.service;

public class MTParameter {
    private final Object value;

    public MTParameter(Object value, int type, boolean readable, int count) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
