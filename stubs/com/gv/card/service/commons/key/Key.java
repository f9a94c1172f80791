/*
 * Stand-in for the card-service framework's parameter key (stubs/): the id of a value parameter
 * and the id of its info parameter.
 */
package com.gv.card.service.commons.key;

public final class Key {
    private final String name;

    Key(String name) {
        this.name = name;
    }

    /** @return the id of the value parameter */
    public String name() {
        return name;
    }

    /** @return the id of the info parameter that describes the value */
    public String info() {
        return name + ".Info";
    }

    @Override
    public String toString() {
        return name;
    }
}
