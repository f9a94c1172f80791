/*
 * Stand-in for the card-service framework's message (stubs/): parameter values by id, in the
 * order they were added.
 */
package com.gv.card.service.commons.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class RuntimeMessage {
    private final Map<String, Object> parameters;

    public RuntimeMessage() {
        this(new LinkedHashMap<>());
    }

    public RuntimeMessage(Map<String, Object> parameters) {
        this.parameters = new LinkedHashMap<>(parameters);
    }

    public void addParameter(String id, Object value) {
        parameters.put(id, value);
    }

    public Object getParameter(String id) {
        return parameters.get(id);
    }

    /** @return the value as text, or null when the message has none */
    public String getStringParameter(String id) {
        Object value = parameters.get(id);
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameterAs(String id) {
        return (T) parameters.get(id);
    }

    public Map<String, Object> getAllParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return parameters.toString();
    }
}
