/*
 * Stand-in for the monitoring-panel host's parameter listener (stubs/).
 */
package com.miranda.icontrol.beans;

public interface ProxyProcessorListener {
    void newInfo(String paramId, Object value);

    void newVal(String paramId, Object value);
}
