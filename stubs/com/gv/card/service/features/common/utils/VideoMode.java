/*
 * Stand-in for the card-service framework's SDI video formats (stubs/): a few of them.
 */
package com.gv.card.service.features.common.utils;

public enum VideoMode {
    HD_1080I_5994("1080i59.94"),
    HD_1080I_50("1080i50"),
    HD_720P_5994("720p59.94"),
    HD_720P_50("720p50"),
    SD_525I_5994("525i59.94"),
    SD_625I_50("625i50");

    private final String name;

    VideoMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** @return the format of that name; null when none has it */
    public static VideoMode toEnum(String name) {
        for (VideoMode mode : values()) {
            if (mode.name.equals(name)) {
                return mode;
            }
        }
        return null;
    }
}
