/*
 * Stand-in for the card-service framework's observer (stubs/): told when a client asks to set a
 * parameter it owns, and when a parameter of a unit it watches changes.
 */
package com.gv.card.service.tracker.api.state.client;

import com.gv.card.service.tracker.api.state.StateChangeEvent;

public interface StateObserver {
    void requested(StateChangeEvent event);

    void updated(StateChangeEvent event);
}
