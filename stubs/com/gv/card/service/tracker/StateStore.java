/*
 * Stand-in for the card service's parameter tracker (stubs/): one in-memory store of parameter
 * values, shared by the card-service side (features, through StateHandler) and the monitoring-panel
 * side (MTGenericPanel, through request and addListener).
 */
package com.gv.card.service.tracker;

import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class StateStore {
    private final Map<String, Object> values = new HashMap<>();
    /** The unit that owns each owned id. */
    private final Map<String, Unit> owners = new HashMap<>();
    private final List<Unit> interests = new CopyOnWriteArrayList<>();
    private final List<BiConsumer<String, Object>> listeners = new CopyOnWriteArrayList<>();

    private static final class Unit {
        final StateObserver observer;
        final UnitOfWork work;

        Unit(StateObserver observer, UnitOfWork work) {
            this.observer = observer;
            this.work = work;
        }
    }

    /** @return the state handler of one feature; the card service hands it to the feature. */
    public StateHandler handlerFor(StateObserver observer) {
        return new Handler(observer);
    }

    public synchronized Object get(String id) {
        return values.get(id);
    }

    /**
     * Stores the values as the card does, then tells each watching unit that holds one of their ids
     * and each listener. Every id set counts as changed, even with an equal value.
     */
    public void set(Map<String, ?> parameters) {
        synchronized (this) {
            values.putAll(parameters);
        }
        for (Unit interest : interests) {
            if (!Collections.disjoint(interest.work.getIds(), parameters.keySet())) {
                update(interest);
            }
        }
        for (BiConsumer<String, Object> listener : listeners) {
            parameters.forEach(listener);
        }
    }

    /** A client's request to set a value: an owned id goes to its owner, any other is set. */
    public void request(String id, Object value) {
        Map<String, Object> requested = new HashMap<>();
        requested.put(id, value);
        Unit owner;
        synchronized (this) {
            owner = owners.get(id);
        }
        if (owner != null) {
            owner.observer.requested(new StateChangeEvent(owner.work.getId(), new RuntimeMessage(requested)));
        } else {
            set(requested);
        }
    }

    /** The listener gets each id and value set, on the thread that set it. */
    public void addListener(BiConsumer<String, Object> listener) {
        listeners.add(listener);
    }

    private void update(Unit interest) {
        RuntimeMessage state = new RuntimeMessage();
        synchronized (this) {
            for (String id : interest.work.getIds()) {
                state.addParameter(id, values.get(id));
            }
        }
        interest.observer.updated(new StateChangeEvent(interest.work.getId(), state));
    }

    private final class Handler implements StateHandler {
        private final StateObserver observer;

        Handler(StateObserver observer) {
            this.observer = observer;
        }

        @Override
        public Object get(String id) {
            return StateStore.this.get(id);
        }

        @Override
        public void set(RuntimeMessage message) {
            StateStore.this.set(message.getAllParameters());
        }

        /** A unit whose ids all hold values is told their current state at once. */
        @Override
        public void addInterest(UnitOfWork unit) {
            Unit interest = new Unit(observer, unit);
            interests.add(interest);
            boolean known;
            synchronized (StateStore.this) {
                known = values.keySet().containsAll(unit.getIds());
            }
            if (known) {
                update(interest);
            }
        }

        @Override
        public void requestOwnership(Set<UnitOfWork> units) {
            synchronized (StateStore.this) {
                for (UnitOfWork unit : units) {
                    Unit owner = new Unit(observer, unit);
                    for (String id : unit.getIds()) {
                        owners.put(id, owner);
                    }
                }
            }
        }

        /** This store pushes every set, so FORCE_SET is how it always works. */
        @Override
        public void requestOwnership(Set<UnitOfWork> units, PushStrategyType strategy) {
            requestOwnership(units);
        }
    }
}
