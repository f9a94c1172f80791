/*
 * Stand-in for the card-service framework's TICO modes (stubs/): each mode uses two of the four
 * TICO gateway rows (11 and 12 encode, 13 and 14 decode).
 */
package com.gv.card.service.features.tico.util;

import java.util.Arrays;
import java.util.List;

public enum TICOMode {
    ENCODER_ENCODER(11, "TICO 1 - ENC", 12, "TICO 2 - ENC"),
    DECODER_DECODER(13, "TICO 1 - DEC", 14, "TICO 2 - DEC"),
    ENCODER_DECODER(11, "TICO 1 - ENC", 14, "TICO 2 - DEC");

    private final List<Integer> gatewayIds;
    private final String[] names;

    TICOMode(int firstId, String firstName, int secondId, String secondName) {
        this.gatewayIds = Arrays.asList(firstId, secondId);
        this.names = new String[] {firstName, secondName};
    }

    /** @return the gateway rows of this mode's two TICO codecs */
    public List<Integer> getGatewayIds() {
        return gatewayIds;
    }

    /** @return the label of this mode's codec i (0 or 1) */
    public String getName(int i) {
        return names[i];
    }

    /** @return the mode of that name; null when none has it */
    public static TICOMode toEnum(String name) {
        for (TICOMode mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return null;
    }
}
