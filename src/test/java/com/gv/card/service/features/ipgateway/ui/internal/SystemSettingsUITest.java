/*
 * Drives SystemSettingsUI through the headless host that TestHost builds. With all three keys, it
 * shows the FIFO slider and the output-mode combo, and shows the colour selector only while the
 * colour slate is chosen. That selector's colour lands in the store. With only the FIFO key, no
 * combo is built. Every change goes through onEdt, which also drains what the change queued, so
 * the assertions that follow see the settled store and visibility.
 */
package com.gv.card.service.features.ipgateway.ui.internal;

import static com.gv.card.service.host.IpGatewayExample.key;
import static com.gv.card.service.host.TestHost.find;
import static com.gv.card.service.host.TestHost.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gv.card.service.features.ipgateway.ui.SystemSettingsUI;
import com.gv.card.service.host.IpGatewayExample;
import com.gv.card.service.host.IpGatewayExample.CardToken;
import com.gv.card.service.host.TestHost;
import com.miranda.icontrol.beans.MTComboBox;

import java.awt.Color;

import javax.swing.JSlider;

import org.junit.Test;

public class SystemSettingsUITest {
    @Test
    public void colourSlateChoiceShowsTheColourSelectorWhoseColourIsSent() throws Exception {
        IpGatewayExample host = TestHost.build();
        // find walks the tree in order, so get(0) takes the first component of each type.
        JSlider fifoLevel = find(host.settingsUI, JSlider.class).get(0);
        MTComboBox outputMode = find(host.settingsUI, MTComboBox.class).get(0);
        ColorSelector color = find(host.settingsUI, ColorSelector.class).get(0);
        // The host seeded the FIFO level with 2.
        assertEquals(2, fifoLevel.getValue());
        assertFalse(color.isVisible());

        onEdt(() -> outputMode.setSelectedItem("Configurable color slate"));
        // The store is expected to hold the combo's item text, not its index.
        assertEquals("Configurable color slate", host.store.get(key(CardToken.OUTPUT_ERROR_MODE).name()));
        assertTrue(color.isVisible());

        onEdt(() -> color.sendColor(new Color(0x123456)));
        // Expects the 24-bit RGB value, without an alpha byte.
        assertEquals(0x123456, host.store.get(key(CardToken.OUTPUT_ERROR_COLOR_FILL).name()));

        // Any other mode hides the selector again.
        onEdt(() -> outputMode.setSelectedItem("Freeze"));
        assertFalse(color.isVisible());
    }

    @Test
    public void withoutTheOutputErrorModeOnlyTheFifoLevelIsShown() throws Exception {
        IpGatewayExample host = TestHost.build();
        SystemSettingsUI[] settings = new SystemSettingsUI[1];
        // Null output-mode and colour keys leave out those controls; the one-slot array carries
        // the panel out of the lambda.
        onEdt(() -> settings[0] = new SystemSettingsUI(host.panel, key(CardToken.FIFO_LEVEL), null, null));
        assertEquals(2, find(settings[0], JSlider.class).get(0).getValue());
        assertTrue(find(settings[0], MTComboBox.class).isEmpty());
    }
}
