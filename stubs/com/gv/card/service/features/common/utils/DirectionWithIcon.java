/*
 * Stand-in for the card-service framework's gateway direction (stubs/). There is no art here, so
 * each direction's icon is a blank placeholder.
 */
package com.gv.card.service.features.common.utils;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum DirectionWithIcon {
    SDI_TO_IP,
    IP_TO_SDI;

    private static final Icon BLANK = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    public String getName() {
        return name();
    }

    public Icon getValue() {
        return BLANK;
    }

    /** @return the direction of that name; null when none has it */
    public static DirectionWithIcon toEnum(String name) {
        for (DirectionWithIcon direction : values()) {
            if (direction.getName().equals(name)) {
                return direction;
            }
        }
        return null;
    }
}
