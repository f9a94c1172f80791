/*
 * Builds a test-pattern table of eleven gateway rows. Each row is a GatewayEntry over name,
 * direction, stream address, stream port and test-pattern cells bound to that gateway's keys.
 * Header labels from the first row's cells are added directly to this panel in row 0, above the
 * base class's entryPanel.
 */
package com.gv.card.service.features.ipgateway.ui;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayBaseUI;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayCell;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayEntry;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class GatewayTestUI extends GatewayBaseUI{
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(GatewayTestUI.class);
	
    public GatewayTestUI(MTGenericPanelInterface owner,	Key rearTypeKey, Key ticoOptionStatusKey,
			Key ticoModeKey, Key[] ticoEncoderEnableKey, Key[] ticoDecoderEnableKey,
			Key operationModeKey, Key[] nameKey, Key[] directionKey, Key[] streamAddress1Key, 
			Key[] streamPort1Key, Key[] streamAddress2Key, Key[] streamPort2Key, Key[] testPatternKey) {
		super(owner, rearTypeKey, ticoOptionStatusKey, ticoModeKey, ticoEncoderEnableKey, ticoDecoderEnableKey);
		registerInterests();
		
		// Initialize panel
		setLayout(new MTGridLayout(31, 200));
		add(entryPanel, new MTGridLayoutConstraint(1,0,30,200));

		// The loop count is fixed at 11, so every key array passed in must hold at least 11
		// elements.
		for (int i = 0; i < 11; i++) {
			LinkedHashMap<CellType, GatewayCell> cells = new LinkedHashMap<GatewayCell.CellType, GatewayCell>();
			cells.put(CellType.NAME, new GatewayCell(owner, CellType.NAME, new Key[]{null, nameKey[i]}, 50, false));
			cells.put(CellType.DIRECTION, new GatewayCell(owner, CellType.DIRECTION, new Key[]{directionKey[i]}, 20, false));
			cells.put(CellType.STREAM_ADDRESS, new GatewayCell(owner, CellType.STREAM_ADDRESS, new Key[]{streamAddress1Key[i], streamAddress2Key[i]}, 50, false));
			cells.put(CellType.STREAM_PORT, new GatewayCell(owner, CellType.STREAM_PORT, new Key[]{streamPort1Key[i], streamPort2Key[i]}, 20, false));
			// The widths 50, 20, 50, 20 and 60 add up to the 200 columns of the layout.
			cells.put(CellType.TEST, new GatewayCell(owner, CellType.TEST, new Key[]{testPatternKey[i]}, 60));
			
			// SDI status and stream-address status keys are passed as null for test rows.
			entries[i] = new GatewayEntry(owner, operationModeKey, null, null, null, cells);
			
			// Add Header Labels
			if (i == 0) {
				// The headers land at column offsets 0, 50, 70, 120 and 140 in row 0, matching the
				// cell widths.
				int colPos = 0;
				for (GatewayCell c : cells.values()) {
					add(c.getHeaderLabel(), new MTGridLayoutConstraint(0,colPos,1,c.getCellWidth()));
					colPos += c.getCellWidth();
				}
			}
		}
		
	}
	
	@Override
	protected void handleCardMessage(String key, Object value) {
		// Any message reaching this panel is logged as an error, since this class adds no key
		// handling of its own.
		log.error("Could not find key");
	}
}
