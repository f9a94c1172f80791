/*
 * Builds a status table with one row per gateway, up to IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS
 * rows. Each row is a GatewayEntry made from an ordered map of GatewayCell columns bound to that
 * gateway's keys. The column headers come from the first gateway's cells and sit in a separate
 * header panel above the base class's entryPanel. When an operation-mode value arrives, the
 * headers are rebuilt, with the active-streams column shown only in redundancy mode, and the
 * gateway rows are reloaded.
 */
package com.gv.card.service.features.ipgateway.ui;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.common.utils.OperationMode;
import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayBaseUI;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayCell;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayEntry;
import com.miranda.icontrol.beans.GenericProxyProcessor;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class GatewayStatusUI extends GatewayBaseUI{
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(GatewayStatusUI.class);

	/**
	 * Key of the operation-mode parameter. It is assigned before registerInterests() in the
	 * constructor because the override below reads its name.
	 */
	private final Key OPERATION_MODE;

	private JPanel headerPanel;
	
	/**
	 * Maps each header label to its column width, in the first gateway's cell order. The
	 * LinkedHashMap keeps that order, so reloadHeaders places the columns left to right.
	 */
	private Map<JLabel, Integer> headerLabels;
	
	
    public GatewayStatusUI(MTGenericPanelInterface owner, Key rearTypeKey, Key ticoOptionStatusKey,
			Key ticoModeKey, Key[] ticoEncoderEnableKey, Key[] ticoDecoderEnableKey,
			Key operationModeKey, Key[] statusKey, Key[] nameKey, Key[] directionKey,
			Key[] streamAddress1Key, Key[] streamPort1Key, Key[] streamAddress2Key, Key[] streamPort2Key,
    		Key[] ethPort1Key, Key[] ethPort2Key, Key[] activeStreamsKey,
			Key[] videoFormatKey, Key[] sdiStatusKey, Key[] streamAddressStatus1Key, Key[] streamAddressStatus2Key) {
		super(owner, rearTypeKey, ticoOptionStatusKey, ticoModeKey, ticoEncoderEnableKey, ticoDecoderEnableKey);
		OPERATION_MODE = operationModeKey;
		registerInterests();
		
		// Initialize panel
		headerLabels = new LinkedHashMap<JLabel, Integer>();
		headerPanel = new JPanel();
		headerPanel.setLayout(new MTGridLayout(1, 200));
		setLayout(new MTGridLayout(32, 200));
		add(headerPanel, new MTGridLayoutConstraint(1,0,1,200));
		add(entryPanel, new MTGridLayoutConstraint(2,0,30,200));

		// Each key array must hold at least MAX_NUMBER_OF_GATEWAYS elements, since index i reads
		// every one of them. The cell widths below add up to 200, the column count of the header
		// grid.
		for (int i = 0; i < IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS; i++) {
			LinkedHashMap<CellType, GatewayCell> cells = new LinkedHashMap<GatewayCell.CellType, GatewayCell>();
			cells.put(CellType.STATUS, new GatewayCell(owner, CellType.STATUS, new Key[]{statusKey[i]}, 10));
			cells.put(CellType.NAME, new GatewayCell(owner, CellType.NAME, new Key[]{null, nameKey[i]}, 50, false));
			cells.put(CellType.DIRECTION, new GatewayCell(owner, CellType.DIRECTION, new Key[]{directionKey[i]}, 15, false));
			cells.put(CellType.STREAM_ADDRESS, new GatewayCell(owner, CellType.STREAM_ADDRESS, new Key[]{streamAddress1Key[i], streamAddress2Key[i]}, 40, false));
			cells.put(CellType.STREAM_PORT, new GatewayCell(owner, CellType.STREAM_PORT, new Key[]{streamPort1Key[i], streamPort2Key[i]}, 20, false));
			cells.put(CellType.ETH_PORT, new GatewayCell(owner, CellType.ETH_PORT, new Key[]{ethPort1Key[i], ethPort2Key[i]}, 25, false));
			cells.put(CellType.ACTIVE_STREAMS, new GatewayCell(owner, CellType.ACTIVE_STREAMS, new Key[]{activeStreamsKey[i], activeStreamsKey[i]}, 10));
			cells.put(CellType.VIDEO_FORMAT, new GatewayCell(owner, CellType.VIDEO_FORMAT, new Key[]{videoFormatKey[i]}, 30));
			
			entries[i] = new GatewayEntry(owner, operationModeKey, sdiStatusKey[i], streamAddressStatus1Key[i], streamAddressStatus2Key[i], cells);
			
			// Store the Header Labels
			if (i == 0) {
				for (GatewayCell c : cells.values()) {
					headerLabels.put(c.getHeaderLabel(), c.getCellWidth());
				}
			}
		}
	}
	
    /**
     * Places the headers left to right by adding up their widths, and skipping ACTIVE_STREAMS
     * shifts the later columns left. Example: STATUS goes at 0, NAME at 10, DIRECTION at 60,
     * STREAM_ADDRESS at 75, STREAM_PORT at 115 and ETH_PORT at 135. VIDEO_FORMAT goes at 170 when
     * ACTIVE_STREAMS is shown at 160, or at 160 when it is hidden.
     */
    private void reloadHeaders(boolean showActiveStreamColumn) {
		int colPos = 0;
		// Clearing the panel first keeps repeated mode changes from adding the same labels twice.
		headerPanel.removeAll();
		for (Map.Entry<JLabel, Integer> header : headerLabels.entrySet() ) {
			// The column is recognised by comparing the label text with the display name, so the
			// check depends on the header label carrying exactly
			// CellType.ACTIVE_STREAMS.getDisplayName().
			if (showActiveStreamColumn || !header.getKey().getText().equals(CellType.ACTIVE_STREAMS.getDisplayName())) {
				headerPanel.add(header.getKey(), new MTGridLayoutConstraint(0,colPos,1,header.getValue()));
				colPos += header.getValue();
			}
		}
		headerPanel.revalidate();
		headerPanel.repaint();
	}
	
	
	@Override
	protected void registerInterests() {
		super.registerInterests();
		// Adds a binding for the operation-mode parameter on top of the base class bindings,
		// routing its values through a ProxyValueHandler.
		owner.bindItem(new GenericProxyProcessor(OPERATION_MODE.name(), new ProxyValueHandler()), OPERATION_MODE.name(), null);
	}
		
	@Override
	protected void handleCardMessage(String key, Object value) {
		// Only the operation-mode key is handled. REDUNDANCY shows the active-streams header and
		// any other mode hides it. The gateway rows are then reloaded and the whole panel is laid
		// out and repainted again.
		if (OPERATION_MODE.name().equals(key)) {
			reloadHeaders(OperationMode.REDUNDANCY.equals(OperationMode.toEnum(value.toString())));
			reloadGateways();
			revalidate();
			repaint();
		}
	}
}
