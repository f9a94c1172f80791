/*
 * Builds a card's gateway list panel and keeps it in step with card parameters. registerInterests
 * binds one listener per watched key on the owner panel. Each value delivered to ProxyValueHandler
 * updates the rear id, the TICO option flag, the TICO mode or one codec enable flag. It then calls
 * reloadGateways, which rebuilds entryPanel from those fields, while subclasses fill entries and
 * receive every other key through handleCardMessage. Entries 0, 1, 9 and 10 must be filled before
 * any value arrives, and entries 0 to 10 when TICO is active on a non-KMX rear, because reloads
 * use them without a null check.
 */
package com.gv.card.service.features.ipgateway.ui.internal;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType;
import com.gv.card.service.features.tico.util.TICOCodec;
import com.gv.card.service.features.tico.util.TICOMode;
import com.miranda.icontrol.beans.GenericProxyProcessor;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.beans.ProxyProcessor;
import com.miranda.icontrol.beans.ProxyProcessorListener;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public abstract class GatewayBaseUI extends JPanel {
	private static final long serialVersionUID = 1L;

	protected MTGenericPanelInterface owner;
	protected ProxyProcessor rearHandler;
	protected final Key REAR_ID;
	protected final Key TICO_OPTION_STATUS;
	protected final Key TICO_MODE;
	protected final Key[] TICO_ENCODER_ENABLE;
	protected final Key[] TICO_DECODER_ENABLE;

	protected boolean ticoOptionActivated = false;
	protected TICOMode ticoMode;
	/**
	 * Enable flag per TICO codec. The constructor seeds all four as false so reloadGateways can
	 * unbox every lookup before any codec value has arrived.
	 */
	protected Map<TICOCodec, Boolean> ticoCodecStates;
	protected String rearId;
	protected JPanel entryPanel;
	/**
	 * Gateway rows, indexed by position in the chosen id list and filled by subclasses. A null
	 * slot is simply left out of the panel.
	 */
	protected GatewayEntry[] entries = new GatewayEntry[IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS];

	public GatewayBaseUI(MTGenericPanelInterface owner, Key rearTypeKey, Key ticoOptionStatusKey, Key ticoModeKey,
			Key[] ticoEncoderEnableKey, Key[] ticoDecoderEnableKey) {
		this.owner = owner;
		this.ticoCodecStates = new HashMap<>();
		this.ticoCodecStates.put(TICOCodec.TICO_1_ENC, false);
		this.ticoCodecStates.put(TICOCodec.TICO_2_ENC, false);
		this.ticoCodecStates.put(TICOCodec.TICO_1_DEC, false);
		this.ticoCodecStates.put(TICOCodec.TICO_2_DEC, false);
		this.REAR_ID = rearTypeKey;
		this.TICO_OPTION_STATUS = ticoOptionStatusKey;
		this.TICO_MODE = ticoModeKey;
		this.TICO_ENCODER_ENABLE = ticoEncoderEnableKey;
		this.TICO_DECODER_ENABLE = ticoDecoderEnableKey;

		entryPanel = new JPanel();
	}

	/**
	 * Binds a GenericProxyProcessor per key, each with its own ProxyValueHandler, so every value
	 * change reaches newVal. Only the rear processor is kept in a field, because newVal later
	 * detaches it from owner.
	 */
	protected void registerInterests() {
		rearHandler = new GenericProxyProcessor(REAR_ID.name(), new ProxyValueHandler());
		owner.bindItem(rearHandler, REAR_ID.name(), null);

		owner.bindItem(new GenericProxyProcessor(TICO_OPTION_STATUS.name(), new ProxyValueHandler()), TICO_OPTION_STATUS.name(),
				null);

		owner.bindItem(new GenericProxyProcessor(TICO_MODE.name(), new ProxyValueHandler()), TICO_MODE.name(), null);

		for (Key encoderEnableKey : TICO_ENCODER_ENABLE) {
			owner.bindItem(new GenericProxyProcessor(encoderEnableKey.name(), new ProxyValueHandler()), encoderEnableKey.name(), null);
		}

		for (Key decoderEnableKey : TICO_DECODER_ENABLE) {
			owner.bindItem(new GenericProxyProcessor(decoderEnableKey.name(), new ProxyValueHandler()), decoderEnableKey.name(), null);
		}
	}

	/**
	 * Recomputes cell states, messages and row order from rearId, ticoOptionActivated, ticoMode
	 * and ticoCodecStates, then rebuilds entryPanel. It first re-enables and clears every existing
	 * entry, so the outcome depends on the current fields alone and not on what earlier calls set.
	 */
	protected void reloadGateways() {
		String[] gatewayIds = IpGatewayConstants.isKMXRear(rearId)
				? IpGatewayConstants.KMX_IDS.clone()
				: IpGatewayConstants.DEFAULT_IDS.clone();
		for (GatewayEntry entry : entries) {
			if (entry != null) {
				entry.setDisabledMessage(null);
				entry.setCellEnable(CellType.DIRECTION, true);
				entry.setCellEnable(CellType.VIDEO_MODE, true);
			}
		}
		// TICO locks apply to non-KMX rears with the option active. Messages use getName(0) for
		// codec 1 and getName(1) for codec 2, and gateway numbers are 1-based, so entries[1] reads
		// GATEWAY 2 with DEFAULT_IDS[1].
		if (!IpGatewayConstants.isKMXRear(rearId) && ticoOptionActivated) {
			if (TICOMode.ENCODER_ENCODER.equals(ticoMode)) {
				if (ticoCodecStates.get(TICOCodec.TICO_1_ENC)) {
					entries[0].setCellEnable(CellType.VIDEO_MODE, false);
					entries[1].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 2,
							IpGatewayConstants.DEFAULT_IDS[1], ticoMode.getName(0)));
					entries[2].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 3,
							IpGatewayConstants.DEFAULT_IDS[2], ticoMode.getName(0)));
					entries[3].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 4,
							IpGatewayConstants.DEFAULT_IDS[3], ticoMode.getName(0)));
				}
				if (ticoCodecStates.get(TICOCodec.TICO_2_ENC)) {
					entries[4].setCellEnable(CellType.VIDEO_MODE, false);
					entries[4].setCellEnable(CellType.DIRECTION, false);
					entries[5].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 6,
							IpGatewayConstants.DEFAULT_IDS[5], ticoMode.getName(1)));
					entries[6].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 7,
							IpGatewayConstants.DEFAULT_IDS[6], ticoMode.getName(1)));
					entries[7].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 8,
							IpGatewayConstants.DEFAULT_IDS[7], ticoMode.getName(1)));
				}
				// Slots past index 10 are null-checked here, as they may be empty. In this mode
				// entries 11 and 12 lose both their direction and video mode cells.
				if (entries[11] != null && entries[12] != null) {
					entries[11].setCellEnable(CellType.DIRECTION, false);
					entries[12].setCellEnable(CellType.DIRECTION, false);
					entries[11].setCellEnable(CellType.VIDEO_MODE, false);
					entries[12].setCellEnable(CellType.VIDEO_MODE, false);
				}
			} else if (TICOMode.DECODER_DECODER.equals(ticoMode)) {
				if (ticoCodecStates.get(TICOCodec.TICO_1_DEC)) {
					entries[2].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 3,
							IpGatewayConstants.DEFAULT_IDS[2], ticoMode.getName(0)));
					entries[3].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 4,
							IpGatewayConstants.DEFAULT_IDS[3], ticoMode.getName(0)));
					entries[4].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 5,
							IpGatewayConstants.DEFAULT_IDS[4], ticoMode.getName(0)));
					entries[5].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 6,
							IpGatewayConstants.DEFAULT_IDS[5], ticoMode.getName(0)));
				}
				if (ticoCodecStates.get(TICOCodec.TICO_2_DEC)) {
					entries[7].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 8,
							IpGatewayConstants.DEFAULT_IDS[7], ticoMode.getName(1)));
					entries[8].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 9,
							IpGatewayConstants.DEFAULT_IDS[8], ticoMode.getName(1)));
					entries[9].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 10,
							IpGatewayConstants.DEFAULT_IDS[9], ticoMode.getName(1)));
					entries[10].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 11,
							IpGatewayConstants.DEFAULT_IDS[10], ticoMode.getName(1)));
				}
				if (entries[13] != null && entries[14] != null) {
					entries[13].setCellEnable(CellType.DIRECTION, false);
					entries[14].setCellEnable(CellType.DIRECTION, false);
					entries[13].setCellEnable(CellType.VIDEO_MODE, false);
					entries[14].setCellEnable(CellType.VIDEO_MODE, false);
				}
			} else if (TICOMode.ENCODER_DECODER.equals(ticoMode)) {
				if (ticoCodecStates.get(TICOCodec.TICO_1_ENC)) {
					entries[0].setCellEnable(CellType.VIDEO_MODE, false);
					entries[1].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 2,
							IpGatewayConstants.DEFAULT_IDS[1], ticoMode.getName(0)));
					entries[2].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 3,
							IpGatewayConstants.DEFAULT_IDS[2], ticoMode.getName(0)));
					entries[3].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 4,
							IpGatewayConstants.DEFAULT_IDS[3], ticoMode.getName(0)));
				}
				if (ticoCodecStates.get(TICOCodec.TICO_2_DEC)) {
					entries[7].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 8,
							IpGatewayConstants.DEFAULT_IDS[7], ticoMode.getName(1)));
					entries[8].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 9,
							IpGatewayConstants.DEFAULT_IDS[8], ticoMode.getName(1)));
					entries[9].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 10,
							IpGatewayConstants.DEFAULT_IDS[9], ticoMode.getName(1)));
					entries[10].setDisabledMessage(String.format("GATEWAY %d : %s is being used by %s", 11,
							IpGatewayConstants.DEFAULT_IDS[10], ticoMode.getName(1)));
				}
			}
			// Runs after the mode branches in every TICO-active case, also when ticoMode is null
			// or matches no branch. Entries 11 and 14 are therefore locked whenever the option is
			// on.
			if (entries[11] != null && entries[14] != null) {
				entries[11].setCellEnable(CellType.DIRECTION, false);
				entries[14].setCellEnable(CellType.DIRECTION, false);
				entries[11].setCellEnable(CellType.VIDEO_MODE, false);
				entries[14].setCellEnable(CellType.VIDEO_MODE, false);
			}
		}
		// These four direction cells are disabled on every reload, KMX rears included, after the
		// reset above has re-enabled them.
		entries[0].setCellEnable(CellType.DIRECTION, false);
		entries[1].setCellEnable(CellType.DIRECTION, false);
		entries[9].setCellEnable(CellType.DIRECTION, false);
		entries[10].setCellEnable(CellType.DIRECTION, false);
		entryPanel.removeAll();
		// The row count drops by 2 whenever a mode is known, even with TICO inactive. For example,
		// 15 ids with a mode set give 13 rows. The KMX ids hold no TICO rows, so all ten keep a row.
		entryPanel.setLayout(new MTGridLayout(gatewayIds.length - (ticoMode != null && !IpGatewayConstants.isKMXRear(rearId) ? 2 : 0), 1));
		int pos = 0;
		// pos counts rows actually added, so null or skipped entries leave no gap in the grid.
		for (int i = 0; i < gatewayIds.length; i++) {
			if (entries[i] != null) {
				if (ticoOptionActivated) {
					// Because && binds tighter than ||, this reads as (mode known and listing i)
					// or i below 11. Indices 0 to 10 therefore always show with TICO active, and
					// higher ones only when the mode lists them.
					if (ticoMode != null && ticoMode.getGatewayIds().contains(i) || i < 11) {
						// While codec 1's encoder is on, gateway 1 shows TICO1_MON; while codec
						// 2's encoder is on, gateway 5 shows TICO2_MON. These overrides apply in
						// any mode.
						if (ticoCodecStates.get(TICOCodec.TICO_1_ENC) && i == 0) {
							entries[i].setGatewayId(IpGatewayConstants.TICO1_MON);
						} else if (ticoCodecStates.get(TICOCodec.TICO_2_ENC) && i == 4) {
							entries[i].setGatewayId(IpGatewayConstants.TICO2_MON);
						} else {
							entries[i].setGatewayId(gatewayIds[i]);
						}
						entryPanel.add(entries[i], new MTGridLayoutConstraint(pos, 0, 1, 1));
						pos++;
					}
				} else if (!Arrays.asList(IpGatewayConstants.TICO1_ENC, IpGatewayConstants.TICO1_DEC,
						IpGatewayConstants.TICO2_ENC, IpGatewayConstants.TICO2_DEC).contains(i)) {
					// With TICO off, indices named by the four TICO constants are left out and the
					// rest show their plain ids.
					entries[i].setGatewayId(gatewayIds[i]);
					entryPanel.add(entries[i], new MTGridLayoutConstraint(pos, 0, 1, 1));
					pos++;
				}
			}
		}
		// revalidate makes the panel lay out the new rows and layout, and repaint draws the
		// result.
		entryPanel.revalidate();
		entryPanel.repaint();
	}

	/**
	 * Receives every key newVal does not match, so implementations handle their own card
	 * parameters here.
	 */
	protected abstract void handleCardMessage(String key, Object val);

	/**
	 * One listener type serves every bound key. It matches the key name against each stored Key
	 * and, after each state change, calls reloadGateways.
	 */
	public final class ProxyValueHandler implements ProxyProcessorListener {

		/**
		 * Info updates are ignored; only value updates drive the panel.
		 */
		@Override
		public void newInfo(String keyName, Object newValue) {
		}

		@Override
		public void newVal(String key, Object val) {
			if (key.equals(REAR_ID.name())) {
				rearId = val.toString();
				reloadGateways();
				// The rear is applied once: after the first value, rearHandler is detached from
				// owner.
				owner.removeParameterListener(rearHandler);
			} else if (key.equals(TICO_OPTION_STATUS.name())) {
				// Any value not equal to CARD_OPTION_TICO_ACTIVATED turns the option off.
				ticoOptionActivated = val.equals(IpGatewayConstants.CARD_OPTION_TICO_ACTIVATED);
				reloadGateways();
			} else if (key.equals(TICO_MODE.name())) {
				ticoMode = TICOMode.toEnum(val.toString());
				reloadGateways();
			} else if (key.equals(TICO_ENCODER_ENABLE[0].name())) {
				// Index 0 of each key array maps to codec 1 and index 1 to codec 2, so each array
				// needs at least two keys for this chain to run.
				ticoCodecStates.put(TICOCodec.TICO_1_ENC, (Boolean) val);
				reloadGateways();
			} else if (key.equals(TICO_ENCODER_ENABLE[1].name())) {
				ticoCodecStates.put(TICOCodec.TICO_2_ENC, (Boolean) val);
				reloadGateways();
			} else if (key.equals(TICO_DECODER_ENABLE[0].name())) {
				ticoCodecStates.put(TICOCodec.TICO_1_DEC, (Boolean) val);
				reloadGateways();
			} else if (key.equals(TICO_DECODER_ENABLE[1].name())) {
				ticoCodecStates.put(TICOCodec.TICO_2_DEC, (Boolean) val);
				reloadGateways();
			} else {
				handleCardMessage(key, val);
			}
		}
	}
}
