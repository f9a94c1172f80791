/*
 * Checks that StateIcons maps every GatewayState to an icon and back unchanged, and gives null for
 * a null state.
 */
package com.gv.card.service.features.ipgateway.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gv.card.service.features.ipgateway.util.GatewayState;

import javax.swing.ImageIcon;

import org.junit.Test;

public class StateIconsTest {
    @Test
    public void eachStatesIconGivesTheStateBack() {
        for (GatewayState state : GatewayState.values()) {
            assertEquals(state, StateIcons.getStateFromIcon(StateIcons.createGatewayStateIcon(state)));
        }
        assertNull(StateIcons.createGatewayStateIcon(null));
        // A blank ImageIcon was made from no state, so no state comes back.
        assertNull(StateIcons.getStateFromIcon(new ImageIcon()));
    }
}
