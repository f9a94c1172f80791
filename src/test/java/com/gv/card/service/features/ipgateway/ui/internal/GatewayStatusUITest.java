/*
 * Checks how status row 0 shows the card's values: the state icon, colours taken from the
 * streaming state bit flags, active-stream markers and the video format. Values are fed in under
 * row 0's keys through TestHost.card. Colours are compared with IpGatewayConstants CRITICAL, MAJOR
 * and NORMAL.
 */
package com.gv.card.service.features.ipgateway.ui.internal;

import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.ACTIVE_STREAMS;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.NAME;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.STATUS;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.STREAM_ADDRESS;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.STREAM_PORT;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.VIDEO_FORMAT;
import static com.gv.card.service.host.IpGatewayExample.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.features.ipgateway.util.GatewayState;
import com.gv.card.service.features.ipgateway.util.StreamingStates;
import com.gv.card.service.host.IpGatewayExample;
import com.gv.card.service.host.IpGatewayExample.CardToken;
import com.gv.card.service.host.TestHost;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

public class GatewayStatusUITest {
    private IpGatewayExample host;
    private GatewayEntry row;

    @Before
    public void build() throws Exception {
        host = TestHost.build();
        // Row 0 is the row that the card helper below writes to.
        row = host.statusUI.entries[0];
    }

    private void card(CardToken token, Object value) throws Exception {
        // keys(token)[0] sends every value to the first gateway.
        TestHost.card(host, keys(token)[0].name(), value);
    }

    private String text(GatewayCell cell, int component) {
        return ((JLabel) cell.getCellComponent(component)).getText();
    }

    @Test
    public void rowShowsStateStreamingColoursActiveStreamsAndFormat() throws Exception {
        // ERROR gives an icon that maps back to ERROR. INPUT_INVALID on the SDI status colours the
        // NAME cell CRITICAL. NO_ROUTE_TO_HOST on stream 1 colours its address and port MAJOR, and
        // INPUT_OK leaves stream 2 NORMAL. "ETH2" leaves the ETH1 marker empty and puts a bullet
        // in the ETH2 marker.
        card(CardToken.GATEWAY_STATE, "ERROR");
        card(CardToken.SDI_STATUS, StreamingStates.INPUT_INVALID);
        card(CardToken.STREAM_ADDRESS_STATUS_1, StreamingStates.NO_ROUTE_TO_HOST);
        card(CardToken.STREAM_ADDRESS_STATUS_2, StreamingStates.INPUT_OK);
        card(CardToken.ACTIVE_INTERFACES, "ETH2");
        card(CardToken.VIDEO_FORMAT, "720p50");

        JLabel led = (JLabel) row.getCell(STATUS).getCellComponent(0);
        assertEquals(GatewayState.ERROR, StateIcons.getStateFromIcon(led.getIcon()));
        assertEquals(IpGatewayConstants.CRITICAL, row.getCell(NAME).getBackground());
        assertEquals(IpGatewayConstants.MAJOR, row.getCell(STREAM_ADDRESS).getCellComponent(0).getBackground());
        assertEquals(IpGatewayConstants.MAJOR, row.getCell(STREAM_PORT).getCellComponent(0).getBackground());
        assertEquals(IpGatewayConstants.NORMAL, row.getCell(STREAM_ADDRESS).getCellComponent(1).getBackground());
        assertEquals("", text(row.getCell(ACTIVE_STREAMS), 0));
        assertEquals("\u2022", text(row.getCell(ACTIVE_STREAMS), 1));
        assertEquals("720p50", text(row.getCell(VIDEO_FORMAT), 0));
    }

    @Test
    public void inactiveOverridesAndInputErrorsComeBeforeOutputErrors() throws Exception {
        // Flags are combined with |. With INPUT_INVALID and NO_ROUTE_TO_HOST together the colour
        // is CRITICAL, so the input error wins. INTERFACE_LINK_IS_DOWN alone gives MAJOR. With
        // INACTIVE set, INPUT_INVALID no longer colours the cell, and NAME takes the row's own
        // background.
        card(CardToken.SDI_STATUS, StreamingStates.INPUT_INVALID | StreamingStates.NO_ROUTE_TO_HOST);
        assertEquals(IpGatewayConstants.CRITICAL, row.getCell(NAME).getBackground());
        card(CardToken.SDI_STATUS, StreamingStates.INTERFACE_LINK_IS_DOWN);
        assertEquals(IpGatewayConstants.MAJOR, row.getCell(NAME).getBackground());
        card(CardToken.SDI_STATUS, StreamingStates.INACTIVE | StreamingStates.INPUT_INVALID);
        assertNotEquals(IpGatewayConstants.CRITICAL, row.getCell(NAME).getBackground());
        assertEquals(row.getBackground(), row.getCell(NAME).getBackground());
    }
}
