/*
 * Stand-in for the card-service framework's key token (stubs/): the last part of a key's name.
 */
package com.gv.card.service.commons.key;

public interface Token {
    String tokenName();

    boolean equalsName(String name);
}
