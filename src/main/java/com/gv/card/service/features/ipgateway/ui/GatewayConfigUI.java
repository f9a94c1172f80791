/*
 * Builds the gateway configuration panel: a status label with Apply and Cancel buttons, a header
 * row, and one GatewayEntry row per gateway slot, each made of eight cells bound to that slot's
 * keys. Every entry reports edits to gatewayListener, which enables both buttons while any entry
 * is edited. Apply saves each edited entry and Cancel restores it. The last command status key is
 * bound in registerInterests, and its values reach handleCardMessage. initListeners must run
 * before the buttons and entries are created, because they register the listener fields it
 * assigns.
 */
package com.gv.card.service.features.ipgateway.ui;

import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.DIRECTION;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.ENABLE;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.ETH_PORT;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.IGMP_ADDRESS;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.NAME;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.STREAM_ADDRESS;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.STREAM_PORT;
import static com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType.VIDEO_MODE;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayBaseUI;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayCell;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayEntry;
import com.miranda.icontrol.beans.GenericProxyProcessor;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class GatewayConfigUI extends GatewayBaseUI {
	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(GatewayConfigUI.class);

	/**
	 * Set once in the constructor; its name() is both the binding id in registerInterests and the
	 * key matched in handleCardMessage.
	 */
	private final Key LAST_COMMAND_STATUS;
	
	private ActionListener applyListener;
	private ActionListener cancelListener;
	private PropertyChangeListener gatewayListener;
	
	private JButton applyButton;
	private JButton cancelButton;
	private JLabel lastCommandStatusLabel;

	public GatewayConfigUI(
			MTGenericPanelInterface owner, 
			Key rearTypeKey, 
			Key lastCommandStatusKey, 
			Key ticoOptionStatusKey, 
			Key ticoModeKey, 
			Key[] ticoEncoderEnableKey, 
			Key[] ticoDecoderEnableKey, 
			Key operationModeKey, 
			Key[] enableKey, 
			Key[] nameKey, 
			Key[] directionKey, 
			Key[] streamAddress1Key, 
			Key[] streamPort1Key, 
			Key[] streamAddress2Key, 
			Key[] streamPort2Key, 
			Key[] igmpAddress1Key, 
			Key[] igmpAddress2Key, 
			Key[] ethPort1Key, 
			Key[] ethPort2Key, 
			Key[] videoModeKey, 
			Key[] sdiStatusKey, 
			Key[] streamAddressStatus1Key, 
			Key[] streamAddressStatus2Key) {
		super(owner, rearTypeKey, ticoOptionStatusKey, ticoModeKey, ticoEncoderEnableKey, ticoDecoderEnableKey);
		LAST_COMMAND_STATUS = lastCommandStatusKey;
		
		initListeners();
		registerInterests();
		// With the constraints below, row 0 holds the label and buttons, row 1 the headers, and
		// the entry panel spans 30 rows from row 2, filling the 32 rows; Cancel at column 169 with
		// width 30 ends at 199, inside the 200 columns.
		setLayout(new MTGridLayout(32, 200));
		
		// first build the upper part
		lastCommandStatusLabel = new JLabel();
		lastCommandStatusLabel.setFont(lastCommandStatusLabel.getFont().deriveFont(Font.BOLD));
		lastCommandStatusLabel.setForeground(Color.RED);
		lastCommandStatusLabel.setBorder(BorderFactory.createEmptyBorder());
		add(lastCommandStatusLabel, new MTGridLayoutConstraint(0, 0, 1, 100));
		applyButton = new JButton("Apply");
		// Both buttons start disabled, and only gatewayListener toggles them once an entry reports
		// a change.
		applyButton.setEnabled(false);
		applyButton.addActionListener(applyListener);
		add(applyButton, new MTGridLayoutConstraint(0, 139, 1, 30));
		cancelButton = new JButton("Cancel");
		cancelButton.setEnabled(false);
		cancelButton.addActionListener(cancelListener);
		add(cancelButton,  new MTGridLayoutConstraint(0, 169, 1, 30));
		add(entryPanel, new MTGridLayoutConstraint(2, 0, 30, 200));
		// Every key array parameter needs at least MAX_NUMBER_OF_GATEWAYS elements, since i runs 0
		// to 14; a shorter array throws ArrayIndexOutOfBoundsException.
		for (int i=0; i<IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS; i++) {
			// LinkedHashMap keeps insertion order, so the header loop below lays out columns in
			// exactly the order the cells are put here.
			LinkedHashMap<CellType, GatewayCell> cells = new LinkedHashMap<CellType, GatewayCell>();
			cells.put(ENABLE, new GatewayCell(owner, ENABLE, new Key[] {enableKey[i]}, 10));
			// The name cell gets a two-slot array with a null first slot and the name key second,
			// the same two-slot shape as the dual-stream cells.
			cells.put(NAME, new GatewayCell(owner, NAME, new Key[] {null, nameKey[i]}, 50));
			cells.put(DIRECTION, new GatewayCell(owner, DIRECTION, new Key[] {directionKey[i]}, 15));
			cells.put(STREAM_ADDRESS, new GatewayCell(owner, STREAM_ADDRESS, new Key[] {streamAddress1Key[i], streamAddress2Key[i]}, 35));
			cells.put(STREAM_PORT, new GatewayCell(owner, STREAM_PORT, new Key[] {streamPort1Key[i], streamPort2Key[i]}, 20));
			cells.put(IGMP_ADDRESS, new GatewayCell(owner, IGMP_ADDRESS, new Key[] {igmpAddress1Key[i], igmpAddress2Key[i]}, 35));
			cells.put(ETH_PORT, new GatewayCell(owner, ETH_PORT, new Key[] {ethPort1Key[i], ethPort2Key[i]}, 15));
			cells.put(VIDEO_MODE, new GatewayCell(owner, VIDEO_MODE, new Key[] {videoModeKey[i]}, 20));
			
			entries[i] = new GatewayEntry(owner, operationModeKey, sdiStatusKey[i], streamAddressStatus1Key[i], streamAddressStatus2Key[i], cells);
			entries[i].addPropertyChangeListener(gatewayListener);
			
			// Headers come from the first row only because every row uses the same cell types and
			// widths; colPos accumulates 10+50+15+35+20+35+15+20 = 200, the grid width.
			if (i == 0) {
				int colPos = 0;
				
				for (GatewayCell c : cells.values()) {
					add(c.getHeaderLabel(), new MTGridLayoutConstraint(1, colPos, 1, c.getCellWidth()));
					colPos += c.getCellWidth();
				} 
			}
		}
	}

	private void initListeners() {
		// apply settings changes
		applyListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only edited entries are saved; a RemoteException on one gateway is logged and
				// the loop goes on to the rest.
				for (int i=0; i<IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS; i++) {
					if (entries[i].isEdited()) {
						try {
							entries[i].save();
						} catch (RemoteException e1) {
							log.error(String.format("Error saving Gateway[%d] config", i));
						}
					}
				}
			}
		};
		
		// cancel settings changes
		cancelListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (int i=0; i<IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS; i++) {
					if (entries[i].isEdited()) {
						// Unedited entries are left alone, and this listener does not change
						// button state itself.
						entries[i].restore();
					}
				}
			}
		};

		// listen for edit actions on any gateway item to enable/disable apply and cancel buttons
		gatewayListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Stops at the first edited entry: if only entry 4 is edited, both buttons are
				// enabled when the scan reaches index 4; if none is edited, the loop finishes and
				// both are disabled.
				for (GatewayEntry entry : entries) {
					if (entry.isEdited()) {
						applyButton.setEnabled(true);
						cancelButton.setEnabled(true);
						return;
					}
				}
				
				// no changes found
				applyButton.setEnabled(false);
				cancelButton.setEnabled(false);
			}
		};
	}

	protected void registerInterests() {
		// Runs the base registrations first, then binds the last command status key through a
		// ProxyValueHandler.
		super.registerInterests();
	
		// register to property changes for last command status
		owner.bindItem(
				new GenericProxyProcessor(LAST_COMMAND_STATUS.name(), new ProxyValueHandler()), 
				LAST_COMMAND_STATUS.name(), 
				null
			);
	}

	protected void handleCardMessage(String key, Object value) {
		// Other keys are ignored here; value must be non-null because toString is called on it.
		if (key.equals(LAST_COMMAND_STATUS.name())) {
			if(log.isInfoEnabled()) {
				log.info("Last command status: " + value.toString());
			}

			// "No error" sets the text to null, which clears the label; any other status text is
			// shown in bold red.
			lastCommandStatusLabel.setText(IpGatewayConstants.COMMAND_STATUS_OK.equals(value.toString()) ? null : value.toString());
		}
	}

}
