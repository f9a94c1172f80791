/*
 * Stand-in for the card-service framework's feature base (stubs/): the card service creates a
 * feature with a factory of state handlers, then calls init().
 */
package com.gv.card.service.features.common;

import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;

import java.util.function.Function;

public abstract class AbstractFeature implements StateObserver {
    private final StateHandler stateHandler;

    protected AbstractFeature(Function<StateObserver, StateHandler> stateHandlerFactory) {
        this.stateHandler = stateHandlerFactory.apply(this);
    }

    protected StateHandler getStateHandler() {
        return stateHandler;
    }

    public abstract void init();

    public abstract String getInfo();
}
