/*
 * Stand-in for the monitoring-panel host's parameter processor (stubs/): what a panel binds to a
 * parameter; the host hands it each value.
 */
package com.miranda.icontrol.beans;

public interface ProxyProcessor {
    void newValue(Object value);
}
