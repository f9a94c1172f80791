/*
 * Stand-in for the monitoring-panel host's plain processor (stubs/): passes each value of its
 * parameter to a listener.
 */
package com.miranda.icontrol.beans;

public class GenericProxyProcessor implements ProxyProcessor {
    private final String paramId;
    private final ProxyProcessorListener listener;

    public GenericProxyProcessor(String paramId, ProxyProcessorListener listener) {
        this.paramId = paramId;
        this.listener = listener;
    }

    @Override
    public void newValue(Object value) {
        listener.newVal(paramId, value);
    }
}
