/*
 * Checks that the test table lists 11 rows, and that ticking row 1's test-pattern checkbox sends
 * true to the card at once, without Apply.
 */
package com.gv.card.service.features.ipgateway.ui.internal;

import static com.gv.card.service.host.IpGatewayExample.keys;
import static com.gv.card.service.host.TestHost.onEdt;
import static org.junit.Assert.assertEquals;

import com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType;
import com.gv.card.service.host.IpGatewayExample;
import com.gv.card.service.host.IpGatewayExample.CardToken;
import com.gv.card.service.host.TestHost;

import javax.swing.JCheckBox;

import org.junit.Test;

public class GatewayTestUITest {
    @Test
    public void testTableHasElevenRowsAndSendsTheTestPatternAtOnce() throws Exception {
        IpGatewayExample host = TestHost.build();
        assertEquals(11, host.testUI.entryPanel.getComponentCount());

        JCheckBox pattern = (JCheckBox) host.testUI.entries[1].getCell(CellType.TEST).getCellComponent(0);
        onEdt(pattern::doClick);
        assertEquals(true, host.store.get(keys(CardToken.TEST_PATTERN)[1].name()));
    }
}
