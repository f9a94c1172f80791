/*
 * Drives the configuration table's Swing fields on the event thread and checks the round trip to
 * the card. An edit marks its cell and row and enables Apply and Cancel. Apply sends only edited
 * values through the panel proxy, and the card's answer clears the edit state and also reaches the
 * status table. Cancel or restore puts back the card's last value. Other tests cover the input
 * patterns of address and port fields, the red last-command label, how direction switches the IGMP
 * sources and how the card operation mode reshapes rows. Each test starts from a new host.
 */
package com.gv.card.service.features.ipgateway.ui.internal;

import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.ACTIVE_STREAMS;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.DIRECTION;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.ENABLE;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.ETH_PORT;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.IGMP_ADDRESS;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.NAME;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.STREAM_ADDRESS;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.STREAM_PORT;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.VIDEO_MODE;
import static com.gv.card.service.host.IpGatewayExample.key;
import static com.gv.card.service.host.IpGatewayExample.keys;
import static com.gv.card.service.host.TestHost.find;
import static com.gv.card.service.host.TestHost.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.common.utils.DirectionWithIcon;
import com.gv.card.service.features.common.utils.EthInterface;
import com.gv.card.service.features.common.utils.VideoMode;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType;
import com.gv.card.service.host.IpGatewayExample;
import com.gv.card.service.host.IpGatewayExample.CardToken;
import com.gv.card.service.host.TestHost;
import com.miranda.icontrol.beans.ProxyProcessor;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import java.awt.Color;
import java.awt.Container;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

public class GatewayConfigUITest {
    private IpGatewayExample host;

    @Before
    public void build() throws Exception {
        host = TestHost.build();
    }

    /**
     * Row indexes point into configUI.entries; CellType picks the cell within that row.
     */
    private GatewayCell cell(int row, CellType type) {
        return host.configUI.entries[row].getCell(type);
    }

    private JComponent field(int row, CellType type, int component) {
        return cell(row, type).getCellComponent(component);
    }

    /**
     * Picks the first JButton under configUI with this text; get() throws when no button matches.
     */
    private JButton button(String text) {
        return find(host.configUI, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /** Types the text and commits it as Enter or leaving the field does; false when it is not taken. */
    private boolean type(int row, CellType type, int component, String text) throws Exception {
        // The cast limits this helper to cells whose component is a formatted field.
        JFormattedTextField field = (JFormattedTextField) field(row, type, component);
        // A one-element array lets the lambda report back. commitEdit throws ParseException when
        // the formatter rejects the text, and the field then keeps its previous value, as the
        // pattern test checks.
        boolean[] taken = {true};
        onEdt(() -> {
            field.setText(text);
            try {
                field.commitEdit();
            } catch (ParseException e) {
                taken[0] = false;
            }
        });
        // This reads the flag after onEdt returns, so it relies on onEdt having run the task by
        // then.
        return taken[0];
    }

    @Test
    public void editedNameIsAppliedThroughTheCardAndComesBack() throws Exception {
        // Component 1 of NAME is the editable text field. Setting its text alone marks the cell
        // edited and enables both Apply and Cancel.
        onEdt(() -> ((JTextField) field(0, NAME, 1)).setText("Camera A"));
        assertTrue(cell(0, NAME).isEdited());
        assertTrue(button("Apply").isEnabled());
        assertTrue(button("Cancel").isEnabled());

        // After Apply the store holds "Camera A", status row 0 shows it as well, and the cell's
        // edit flag and Apply are cleared.
        onEdt(() -> button("Apply").doClick());
        assertEquals("Camera A", host.store.get(keys(CardToken.NAME)[0].name()));
        // the card's new value reaches the other panels too
        assertEquals("Camera A", ((JTextField) host.statusUI.entries[0].getCell(NAME).getCellComponent(1)).getText());
        assertFalse(cell(0, NAME).isEdited());
        assertFalse(button("Apply").isEnabled());
    }

    @Test
    public void everyEditableFieldMarksItselfAndCancelRestoresIt() throws Exception {
        // Combo boxes are changed on the event thread, and the formatted fields go through type,
        // so six different rows each get one edit.
        onEdt(() -> {
            ((JComboBox<?>) field(2, DIRECTION, 0)).setSelectedItem(DirectionWithIcon.IP_TO_SDI);
            ((JComboBox<?>) field(4, ETH_PORT, 0)).setSelectedItem(EthInterface.ETH2);
            ((JComboBox<?>) field(5, VIDEO_MODE, 0)).setSelectedItem(VideoMode.HD_720P_50);
        });
        type(3, STREAM_ADDRESS, 0, "239.9.9.9");
        type(6, STREAM_PORT, 1, "7000");
        type(7, IGMP_ADDRESS, 0, "10.9.9.9");
        // rows and types are paired by index, e.g. row 2 with DIRECTION and row 6 with
        // STREAM_PORT.
        int[] rows = {2, 4, 5, 3, 6, 7};
        CellType[] types = {DIRECTION, ETH_PORT, VIDEO_MODE, STREAM_ADDRESS, STREAM_PORT, IGMP_ADDRESS};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(types[i].name(), cell(rows[i], types[i]).isEdited());
            assertTrue(host.configUI.entries[rows[i]].isEdited());
        }
        assertTrue(button("Apply").isEnabled());

        onEdt(() -> button("Cancel").doClick());
        for (int i = 0; i < rows.length; i++) {
            assertFalse(types[i].name(), cell(rows[i], types[i]).isEdited());
        }
        assertEquals(DirectionWithIcon.SDI_TO_IP, ((JComboBox<?>) field(2, DIRECTION, 0)).getSelectedItem());
        assertEquals("239.1.1.4", ((JFormattedTextField) field(3, STREAM_ADDRESS, 0)).getValue());
        assertEquals("6006", ((JFormattedTextField) field(6, STREAM_PORT, 1)).getValue());
        assertFalse(button("Apply").isEnabled());
    }

    @Test
    public void applySendsOnlyTheEditedValuesOfEditedRows() throws Exception {
        // The listener records each id set in the store. Only row 1's STREAM_PORT_2 may appear, so
        // unedited cells and unedited rows are never sent.
        List<String> sent = new ArrayList<>();
        host.store.addListener((id, value) -> sent.add(id));
        type(1, STREAM_PORT, 1, "7001");
        onEdt(() -> button("Apply").doClick());
        assertEquals(Arrays.asList(keys(CardToken.STREAM_PORT_2)[1].name()), sent);
        // The port was typed as text but reaches the store as the Integer 7001.
        assertEquals(7001, host.store.get(keys(CardToken.STREAM_PORT_2)[1].name()));
    }

    @Test
    public void enableCheckboxIsSentAtOnce() throws Exception {
        // A click on the checkbox reaches the card at once, and Apply stays disabled.
        onEdt(() -> ((JCheckBox) field(2, ENABLE, 0)).doClick());
        assertEquals(true, host.store.get(keys(CardToken.ENABLE)[2].name()));
        assertFalse(button("Apply").isEnabled());
    }

    /** The host's panel, but the card cannot be reached to set a value. */
    private MTGenericPanelInterface unreachable() {
        // Binding and insertion go to the host's panel, so cells still get card values, while each
        // setParameter throws RemoteException.
        return new MTGenericPanelInterface() {
            @Override
            public void bindItem(ProxyProcessor processor, String paramId, String infoId, boolean sendCurrentValue) {
                host.panel.bindItem(processor, paramId, infoId, sendCurrentValue);
            }

            @Override
            public void removeParameterListener(ProxyProcessor processor) {
                host.panel.removeParameterListener(processor);
            }

            @Override
            public Proxy getProxy() {
                return (paramId, action, value) -> {
                    throw new RemoteException("card unreachable");
                };
            }

            @Override
            public JComponent insertItem(Container parent, String paramId, String infoId, int row, int col,
                    int rowSpan, int colSpan, int cells) {
                return host.panel.insertItem(parent, paramId, infoId, row, col, rowSpan, colSpan, cells);
            }
        };
    }

    @Test
    public void valuesTheCardDidNotTakeStayEditedAndRestoreRevertsThem() throws Exception {
        MTGenericPanelInterface owner = unreachable();
        LinkedHashMap<CellType, GatewayCell> cells = new LinkedHashMap<>();
        GatewayEntry[] entry = new GatewayEntry[1];
        // The row is built on the event thread from two cells on the unreachable panel: ENABLE for
        // row 2, and STREAM_PORT with both port keys of row 1.
        onEdt(() -> {
            cells.put(ENABLE, new GatewayCell(owner, ENABLE, new Key[] {keys(CardToken.ENABLE)[2]}, 10));
            cells.put(STREAM_PORT, new GatewayCell(owner, STREAM_PORT,
                    new Key[] {keys(CardToken.STREAM_PORT_1)[1], keys(CardToken.STREAM_PORT_2)[1]}, 20));
            entry[0] = new GatewayEntry(owner, null, null, null, null, cells);
        });

        // a checkbox is sent at once
        JCheckBox box = (JCheckBox) cells.get(ENABLE).getCellComponent(0);
        // The send fails, so the cell stays edited while getValue(0) still gives false, the card's
        // value. restore then unticks the box.
        onEdt(box::doClick);
        assertTrue(cells.get(ENABLE).isEdited());
        assertEquals(false, cells.get(ENABLE).getValue(0));
        onEdt(cells.get(ENABLE)::restore);
        assertFalse(box.isSelected());

        // an edited row is sent by save, as Apply does
        JFormattedTextField port = (JFormattedTextField) cells.get(STREAM_PORT).getCellComponent(1);
        // Component 1 of STREAM_PORT is bound to STREAM_PORT_2, the second key given above.
        onEdt(() -> {
            port.setText("7001");
            port.commitEdit();
        });
        // save lets the RemoteException out through onEdt, and the cell and row stay edited.
        // restore then sets the field back to the stored port as a string.
        assertThrows(RemoteException.class, () -> onEdt(entry[0]::save));
        assertTrue(cells.get(STREAM_PORT).isEdited());
        assertTrue(entry[0].isEdited());
        onEdt(entry[0]::restore);
        assertEquals(String.valueOf(host.store.get(keys(CardToken.STREAM_PORT_2)[1].name())), port.getValue());
    }

    @Test
    public void addressesAndPortsOutsideTheirPatternsAreNotTaken() throws Exception {
        // An address needs four octets of at most 255. A port may go up to 65535, and 65536 is
        // refused. "0080" is taken but "00080" is not. Refused texts leave the last taken value in
        // place, as the closing assertions show.
        assertTrue(type(0, STREAM_ADDRESS, 0, "255.255.255.255"));
        assertFalse(type(0, STREAM_ADDRESS, 0, "256.1.1.1"));
        assertFalse(type(0, IGMP_ADDRESS, 0, "10.1.1"));
        assertTrue(type(0, STREAM_PORT, 0, "65535"));
        assertFalse(type(0, STREAM_PORT, 0, "65536"));
        assertTrue(type(0, STREAM_PORT, 0, "0080"));
        assertFalse(type(0, STREAM_PORT, 0, "00080"));
        assertEquals("255.255.255.255", ((JFormattedTextField) field(0, STREAM_ADDRESS, 0)).getValue());
        assertEquals("0080", ((JFormattedTextField) field(0, STREAM_PORT, 0)).getValue());
    }

    @Test
    public void lastCommandStatusShowsInRedUnlessNoError() throws Exception {
        // Component 0 of configUI is the status label. It starts with null text, shows an error
        // text in red, and goes back to null when the card reports "No error".
        JLabel status = (JLabel) host.configUI.getComponent(0);
        assertNull(status.getText());
        TestHost.card(host, key(CardToken.LAST_COMMAND_STATUS).name(), "Invalid stream address");
        assertEquals("Invalid stream address", status.getText());
        assertEquals(Color.RED, status.getForeground());
        TestHost.card(host, key(CardToken.LAST_COMMAND_STATUS).name(), "No error");
        assertNull(status.getText());
    }

    @Test
    public void directionIpToSdiEnablesTheIgmpSourcesAndSdiToIpShowsDashes() throws Exception {
        JFormattedTextField igmp1 = (JFormattedTextField) field(2, IGMP_ADDRESS, 0);
        JFormattedTextField igmp2 = (JFormattedTextField) field(2, IGMP_ADDRESS, 1);
        assertFalse(igmp1.isEnabled());
        assertEquals("-", igmp1.getValue());

        onEdt(() -> ((JComboBox<?>) field(2, DIRECTION, 0)).setSelectedItem(DirectionWithIcon.IP_TO_SDI));
        assertTrue(igmp1.isEnabled() && igmp2.isEnabled());
        assertEquals("10.1.0.3", igmp1.getValue());
        assertEquals("10.2.0.3", igmp2.getValue());

        onEdt(() -> ((JComboBox<?>) field(2, DIRECTION, 0)).setSelectedItem(DirectionWithIcon.SDI_TO_IP));
        assertFalse(igmp1.isEnabled() || igmp2.isEnabled());
        assertEquals("-", igmp2.getValue());
    }

    @Test
    public void operationModeShapesEveryRow() throws Exception {
        // In the mode at build, address and IGMP cells hold two components each, the ETH port is
        // disabled, and the status table has the ACTIVE_STREAMS cell and a "Sel." header.
        GatewayEntry statusRow = host.statusUI.entries[0];
        assertEquals(2, cell(0, STREAM_ADDRESS).getComponentCount());
        assertEquals(2, cell(0, IGMP_ADDRESS).getComponentCount());
        assertFalse(field(0, ETH_PORT, 0).isEnabled());
        assertTrue(statusRow.isAncestorOf(statusRow.getCell(ACTIVE_STREAMS)));
        assertTrue(find(host.statusUI, JLabel.class).stream().anyMatch(l -> "Sel.".equals(l.getText())));

        // Under AGGREGATION the address and ETH port cells drop to one component each, the ETH
        // port becomes editable, and the status table loses both ACTIVE_STREAMS and "Sel.".
        TestHost.card(host, key(CardToken.CARD_OPERATION_MODE).name(), "AGGREGATION");
        assertEquals(1, cell(0, STREAM_ADDRESS).getComponentCount());
        assertEquals(1, cell(0, ETH_PORT).getComponentCount());
        assertTrue(field(0, ETH_PORT, 0).isEnabled());
        assertFalse(statusRow.isAncestorOf(statusRow.getCell(ACTIVE_STREAMS)));
        assertFalse(find(host.statusUI, JLabel.class).stream().anyMatch(l -> "Sel.".equals(l.getText())));
    }
}
