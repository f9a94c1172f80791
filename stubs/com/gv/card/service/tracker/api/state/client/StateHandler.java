/*
 * Stand-in for the card-service framework's state handler (stubs/): a feature's access to the
 * card's parameters. StateStore implements it.
 */
package com.gv.card.service.tracker.api.state.client;

import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.tracker.api.state.UnitOfWork;

import java.util.Set;

public interface StateHandler {
    /** How a set of an owned parameter is pushed to the clients. */
    enum PushStrategyType {
        FORCE_SET
    }

    Object get(String id);

    void set(RuntimeMessage message);

    /** Watches a unit: its observer gets updated(...) when one of its parameters changes. */
    void addInterest(UnitOfWork unit);

    /** Owns the units: a client's request to set one of their parameters goes to requested(...). */
    void requestOwnership(Set<UnitOfWork> units);

    void requestOwnership(Set<UnitOfWork> units, PushStrategyType strategy);
}
