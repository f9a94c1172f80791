/*
 * Stand-in for the card-service framework's state change (stubs/): the id of the unit of work it
 * concerns and the parameter values it carries.
 */
package com.gv.card.service.tracker.api.state;

import com.gv.card.service.commons.message.RuntimeMessage;

public class StateChangeEvent {
    private final String id;
    private final RuntimeMessage state;

    public StateChangeEvent(String id, RuntimeMessage state) {
        this.id = id;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public RuntimeMessage getState() {
        return state;
    }

    @Override
    public String toString() {
        return id + " " + state;
    }
}
