package com.gv.card.service.features.ipgateway.util;

/**
 * State of one gateway as the card reports it: "OK", "ERROR" or "INACTIVE".
 */
public enum GatewayState {
    OK,
    ERROR,
    INACTIVE;

    /**
     * @param name the state text sent by the card
     * @return the matching state, or null for an unknown text
     */
    public static GatewayState toEnum(String name) {
        for (GatewayState state : values()) {
            if (state.name().equals(name)) {
                return state;
            }
        }
        return null;
    }
}
