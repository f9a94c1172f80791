/*
 * Stand-in for the card-service framework's key filter (stubs/): the first part of a key's name.
 */
package com.gv.card.service.commons.key;

public interface Filter {
    String filterName();

    boolean equalsName(String name);
}
