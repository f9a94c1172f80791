/*
 * Stand-in for the card-service framework's key builder (stubs/): a key is named
 * "filter.token", or "filter.argument.token" for a per-item key such as one per gateway.
 */
package com.gv.card.service.commons.key;

public final class KeyWorker {
    private final String prefix;

    private KeyWorker(String prefix) {
        this.prefix = prefix;
    }

    public static KeyWorker filter(Filter filter, String argument) {
        return new KeyWorker(argument == null ? filter.filterName() : filter.filterName() + "." + argument);
    }

    public Key token(Token token) {
        return new Key(prefix + "." + token.tokenName());
    }
}
