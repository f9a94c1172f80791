/*
 * Stand-in for the card-service framework's network operation mode (stubs/).
 */
package com.gv.card.service.features.common.utils;

public enum OperationMode {
    OFF,
    REDUNDANCY,
    AGGREGATION;

    public String getName() {
        return name();
    }

    /** @return the mode whose name matches the text, case aside; null when none does */
    public static OperationMode toEnum(String name) {
        for (OperationMode mode : values()) {
            if (mode.getName().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return null;
    }
}
