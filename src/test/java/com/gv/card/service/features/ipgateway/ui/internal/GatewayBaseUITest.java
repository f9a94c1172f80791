/*
 * Checks how the configuration table reacts to the card's TICO mode and rear type: which gateway
 * ids it lists, which rows it locks and whether all rows fit. Rows are read from
 * host.configUI.entryPanel. A locked row is one whose cells were replaced by a single JLabel
 * carrying the lock message. Each test builds its own host, since the KMX test needs a prepared
 * store at build time.
 */
package com.gv.card.service.features.ipgateway.ui.internal;

import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.NAME;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.VIDEO_MODE;
import static com.gv.card.service.host.IpGatewayExample.key;
import static com.gv.card.service.host.IpGatewayExample.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.host.IpGatewayExample;
import com.gv.card.service.host.IpGatewayExample.CardToken;
import com.gv.card.service.host.TestHost;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class GatewayBaseUITest {
    private IpGatewayExample host;

    private void card(Key key, Object value) throws Exception {
        TestHost.card(host, key.name(), value);
    }

    /** @return the gateway ids of the rows the configuration table shows */
    private List<String> shownIds() {
        // The id is the text of component 0 of each row's NAME cell. The casts fail if the panel
        // holds anything other than GatewayEntry rows.
        List<String> ids = new ArrayList<>();
        for (Component row : host.configUI.entryPanel.getComponents()) {
            ids.add(((JTextField) ((GatewayEntry) row).getCell(NAME).getCellComponent(0)).getText());
        }
        return ids;
    }

    /** @return the message that replaces a locked row's cells, or null */
    private static String lock(GatewayEntry row) {
        // A row counts as locked only with exactly one child that is a JLabel; any other shape
        // gives null.
        return row.getComponentCount() == 1 && row.getComponent(0) instanceof JLabel
                ? ((JLabel) row.getComponent(0)).getText() : null;
    }

    @Test
    public void ticoEncoderLocksItsRowsShowsTheModesTicoRowsAndRenamesItsMonitor() throws Exception {
        // The host is built here and not in a @Before method, because kmxRearShowsTheTenKmxIds
        // passes a store initializer.
        host = TestHost.build();
        // With ENCODER_ENCODER and encoder 0 enabled, the table grows to 13 rows. Row 0 is renamed
        // "TICO 1 - MON", the last two rows are the encoders, row 1 is locked by TICO 1 - ENC and
        // row 0's video mode is disabled.
        card(key(CardToken.TICO_MODE), "ENCODER_ENCODER");
        card(keys(CardToken.TICO_ENCODER_ENABLE)[0], true);

        List<String> ids = shownIds();
        assertEquals(13, ids.size());
        assertEquals("TICO 1 - MON", ids.get(0));
        assertEquals(Arrays.asList("TICO 1 - ENC", "TICO 2 - ENC"), ids.subList(11, 13));
        assertEquals("GATEWAY 2 : SDI IN 2 is being used by TICO 1 - ENC", lock(host.configUI.entries[1]));
        assertFalse(host.configUI.entries[0].getCell(VIDEO_MODE).getCellComponent(0).isEnabled());
    }

    @Test
    public void eachTicoModeLocksTheRowsOfItsCodecs() throws Exception {
        host = TestHost.build();
        // All encoders and decoders are enabled, so every codec of the chosen mode can lock its
        // rows.
        for (Key enable : keys(CardToken.TICO_ENCODER_ENABLE)) {
            card(enable, true);
        }
        for (Key enable : keys(CardToken.TICO_DECODER_ENABLE)) {
            card(enable, true);
        }
        // Each mode is listed with the indexes, among the first 11 entries, that must be locked;
        // every other index must stay unlocked.
        Object[][] cases = {
            {"ENCODER_ENCODER", Arrays.asList(1, 2, 3, 5, 6, 7)},
            {"DECODER_DECODER", Arrays.asList(2, 3, 4, 5, 7, 8, 9, 10)},
            {"ENCODER_DECODER", Arrays.asList(1, 2, 3, 7, 8, 9, 10)}};
        for (Object[] c : cases) {
            card(key(CardToken.TICO_MODE), c[0]);
            for (int i = 0; i < 11; i++) {
                assertEquals(c[0] + " row " + i, ((List<?>) c[1]).contains(i), lock(host.configUI.entries[i]) != null);
            }
        }

        // Once the option status reports TICO not activated, no lock remains and the table falls
        // back to the first 11 default ids.
        card(key(CardToken.TICO_OPTION_STATUS), "TICO not activated");
        assertNull(lock(host.configUI.entries[1]));
        assertEquals(Arrays.asList(IpGatewayConstants.DEFAULT_IDS).subList(0, 11), shownIds());
    }

    @Test
    public void kmxRearShowsTheTenKmxIds() throws Exception {
        // The initializer sets the rear type in the store before the feature reads it.
        host = TestHost.build(store -> store.set(Collections.singletonMap(key(CardToken.REAR_TYPE).name(),
                "KMX-3901-IN-IP-D-3+TRP")));
        assertEquals(Arrays.asList(IpGatewayConstants.KMX_IDS), shownIds());
        // with a TICO mode known too, every row still fits in the table
        TestHost.onEdt(() -> {
            // The table is sized to 500 pixels high and laid out on the event thread; every row's
            // bottom edge must then lie within those 500 pixels.
            host.configUI.entryPanel.setSize(100, 500);
            host.configUI.entryPanel.doLayout();
        });
        for (Component row : host.configUI.entryPanel.getComponents()) {
            assertTrue(row.getBounds().y + row.getHeight() <= 500);
        }
    }

    @Test
    public void kmxRearIsMatchedExactly() {
        // The match is exact and case-sensitive: a lower-case id, a shorter prefix and null all
        // give false.
        assertTrue(IpGatewayConstants.isKMXRear("KMX-3901-IN-IP-D-3PRP"));
        assertFalse(IpGatewayConstants.isKMXRear("kmx-3901-in-ip-d-3prp"));
        assertFalse(IpGatewayConstants.isKMXRear("KMX-3901-IN-IP-D"));
        assertFalse(IpGatewayConstants.isKMXRear(null));
    }
}
