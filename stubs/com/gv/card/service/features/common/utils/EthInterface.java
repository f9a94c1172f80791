/*
 * Stand-in for the card-service framework's Ethernet interfaces (stubs/), in port order.
 */
package com.gv.card.service.features.common.utils;

import java.util.ArrayList;
import java.util.List;

public enum EthInterface {
    ETH1,
    ETH2;

    public String getName() {
        return name();
    }

    /** @return the interface of that name; null when none has it */
    public static EthInterface toEnum(String name) {
        for (EthInterface eth : values()) {
            if (eth.getName().equals(name)) {
                return eth;
            }
        }
        return null;
    }

    /** @return the interfaces named in a comma-separated list such as "ETH1,ETH2"; unknown names are left out */
    public static List<EthInterface> toEnums(String names) {
        List<EthInterface> interfaces = new ArrayList<>();
        for (String name : names.split(",")) {
            EthInterface eth = toEnum(name.trim());
            if (eth != null) {
                interfaces.add(eth);
            }
        }
        return interfaces;
    }
}
