/*
 * Stand-in for the card-service framework's unit of work (stubs/): a named group of parameter
 * ids that is owned or watched as one.
 */
package com.gv.card.service.tracker.api.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UnitOfWork {
    private final String id;
    private final List<String> ids;

    public UnitOfWork(String id, Collection<String> ids) {
        this.id = id;
        this.ids = new ArrayList<>(ids);
    }

    public String getId() {
        return id;
    }

    public List<String> getIds() {
        return ids;
    }
}
