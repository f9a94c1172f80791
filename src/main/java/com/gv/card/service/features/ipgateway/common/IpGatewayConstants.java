/*
 * Central constants for the IP gateway feature: 15 gateway slots, their default and KMX display
 * labels, slot index constants, input formatters for IP addresses and ports, interest-group names,
 * status colors, and the keys that address gateway data and alarms. Static initializers run in
 * textual order. The formatter block therefore configures IP_FORMAT and PORT_FORMAT only after
 * both exist, and the key loop fills the five per-gateway arrays only after they are allocated.
 * Each per-gateway key array is indexed by the same slot numbers as DEFAULT_IDS and the IN_1 to
 * TICO2_DEC constants.
 */
package com.gv.card.service.features.ipgateway.common;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.key.KeyWorker;
import com.gv.card.service.features.common.formatter.RegexFormatter;

import java.awt.Color;
import java.util.Arrays;

public class IpGatewayConstants {
	/**
	 * Rear types recognised by isKMXRear; matching is exact and case-sensitive.
	 */
	final private static String[] KMX_REARS = new String[] {
		"KMX-3901-IN-IP-D-3PRP",
		"KMX-3901-IN-IP-D-3+TRP"
	};
	
	/**
	 * Sizes every per-gateway key array here and bounds the loops in GatewayConfigUI; DEFAULT_IDS
	 * has exactly this many labels.
	 */
	public static final int MAX_NUMBER_OF_GATEWAYS = 15;
	
	/**
	 * The label at position i belongs to gateway slot i, so DEFAULT_IDS[TICO1_DEC] is "TICO 1 -
	 * DEC".
	 */
	public static final String[] DEFAULT_IDS = new String[] {
		"SDI IN 1",
		"SDI IN 2",
		"SDI IN/OUT 1",
		"SDI IN/OUT 2",
		"SDI IN/OUT 3",
		"SDI IN/OUT 4",
		"SDI IN/OUT 5",
		"SDI IN/OUT 6",
		"SDI IN/OUT 7",
		"SDI OUT 1",
		"SDI OUT 2",
		"TICO 1 - ENC",
		"TICO 2 - ENC",
		"TICO 1 - DEC",
		"TICO 2 - DEC"
	};

	public static final String[] KMX_IDS = new String[] {
		"MV OUT 1",
		"MV OUT 2",
		"MV IN 1",
		"MV IN 2",
		"MV IN 3",
		"MV IN 4",
		"MV IN 5",
		"MV IN 6",
		"MV IN 7",
		"MV IN 8"
	};
	
	public static final String TICO1_MON = "TICO 1 - MON";
	public static final String TICO2_MON = "TICO 2 - MON";
	
	/**
	 * Slot indices into DEFAULT_IDS and the per-gateway key arrays; they run 0 to 14 with no gaps.
	 */
	public static final int IN_1 = 0;
	public static final int IN_2 = 1;
	public static final int IN_OUT_1 = 2;
	public static final int IN_OUT_2 = 3;
	public static final int IN_OUT_3 = 4;
	public static final int IN_OUT_4 = 5;
	public static final int IN_OUT_5 = 6;
	public static final int IN_OUT_6 = 7;
	public static final int IN_OUT_7 = 8;
	public static final int OUT_1 = 9;
	public static final int OUT_2 = 10;
	public static final int TICO1_ENC = 11;
	public static final int TICO2_ENC = 12;
	public static final int TICO1_DEC = 13;
	public static final int TICO2_DEC = 14;
	
	public static final String CARD_OPTION_TICO_ACTIVATED = "TICO activated";

	/**
	 * Uses List.contains, so the whole string must equal one of KMX_REARS; null or any other text
	 * gives false.
	 */
	public static final boolean isKMXRear(String rearType) {
		return Arrays.asList(KMX_REARS).contains(rearType);
	}
	
	// Edition formatters
	public static final RegexFormatter IP_FORMAT = new RegexFormatter("(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
	/**
	 * The alternatives cover 0-9999, 10000-59999, 60000-64999, 65000-65499, 65500-65529 and
	 * 65530-65535, so together they span 0 to 65535, and 65536 matches none of them. IP_FORMAT
	 * above builds each octet the same way: 250-255, 200-249, then 0-199 with an optional leading
	 * 0 or 1.
	 */
	public static final RegexFormatter PORT_FORMAT = new RegexFormatter("([0-9]{1,4}|[1-5][0-9]{4}|6[0-4][0-9]{3}|65[0-4][0-9]{2}|655[0-2][0-9]|6553[0-5])");
	static {
		// Runs after both formatter fields are assigned because static initializers execute in
		// textual order; the formatters are static, so these settings are shared by every field
		// that uses them.
		IP_FORMAT.setOverwriteMode(false);
		PORT_FORMAT.setOverwriteMode(false);
		IP_FORMAT.setCommitsOnValidEdit(true);
		PORT_FORMAT.setCommitsOnValidEdit(true);
	}
	
	public static final String STREAM_ADDRESS_PREFIX = "GatewayStreamAddress#"; 
	
	// Interest groups
	public static final String INTEREST_GROUP_OPERATION_MODE = "statusGroup.operationMode";
	public static final String INTEREST_GROUP_REAR_TYPE = "statusGroup.rearType";
	public static final String INTEREST_GROUP_GW_STATUS = "statusGroup.gwStatus";
	public static final String INTEREST_GROUP_SDI_STATUS = "statusGroup.sdiStatus";
	public static final String INTEREST_GROUP_ETH1_STATUS = "statusGroup.eth1Status";
	public static final String INTEREST_GROUP_ETH2_STATUS = "statusGroup.eth2Status";
	public static final String INTEREST_GROUP_TEST_STATUS = "statusGroup.testStatus";
	public static final String INTEREST_GROUP_ACTIVE_STREAMS_STATUS = "statusGroup.activeStreams";
	
	/**
	 * GatewayConfigUI clears its status label when the last command status text equals this
	 * string.
	 */
	public static final String COMMAND_STATUS_OK = "No error";
	
	public static final int RTPIN_FIFO_LEVEL_NOMINAL_VALUE = 4;
	public static final int RTPIN_FIFO_LEVEL_FAST_STEP = 4;
	
	public static final String OUTPUT_ON_ERROR_COLOR_FILL = "Configurable color slate";
	
	public static final String PACKETS = "Packets";
	
	// Colors
	private static final Color GREEN = new Color(0,155,0);
	/**
	 * The severity constants below alias these colors and the java.awt.Color constants in pairs
	 * (NORMAL/OK, MINOR/WARNING, CRITICAL/ERROR, UNKNOWN/INACTIVE), so each pair is the same
	 * instance.
	 */
	private static final Color ORANGE = new Color(255,144,0);
	private static final Color GRAY = new Color(144,144,144);
	/** Dark green. */
	public static final Color NORMAL = GREEN;
	/** Dark green. */
	public static final Color OK = NORMAL;
	/** Yellow. */
	public static final Color MINOR = Color.YELLOW;
	/** Yellow. */
	public static final Color WARNING = MINOR;
	/** Orange. */
	public static final Color MAJOR = ORANGE;
	/** Red.*/
	public static final Color CRITICAL = Color.RED;
	/** Red.*/
	public static final Color ERROR = CRITICAL;
	/** Gray. */
	public static final Color UNKNOWN = GRAY;
	/** Gray. */
	public static final Color INACTIVE = UNKNOWN;
	
	// Keys
	public static final Key[] ALARM_SDI_PRESENCE = new Key[IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS];
	/**
	 * The five per-gateway arrays hold null in every slot until the static loop at the end of the
	 * class fills indices 0 to 14.
	 */
	public static final Key[] ALARM_PRIMARY_SMPTE_2022_6_PRESENCE = new Key[IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS];
	public static final Key[] ALARM_BACKUP_SMPTE_2022_6_PRESENCE = new Key[IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS];
	public static final Key[] ALARM_VIDEO_FORMAT_MISMATCH = new Key[IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS];
	public static final Key[] ALARM_ACTIVE_STREAMS = new Key[IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS];
	
	/**
	 * Single feature-wide keys: each passes null where the per-gateway keys pass the slot number.
	 */
	public static final Key GATEWAY_DATA = KeyWorker.filter(IpGatewayFilters.GATEWAY_DATA, null).token(IpGatewayTokens.DATA);
	public static final Key OPERATION_MODE = KeyWorker.filter(IpGatewayFilters.NETWORK_CONFIGURATION, null).token(IpGatewayTokens.OPERATION_MODE);
	public static final Key ALARM_GLOBAL_SDI_STREAM_PRESENCE = KeyWorker.filter(IpGatewayFilters.ALARM, null).token(IpGatewayTokens.GLOBAL_SDI_STREAM_PRESENCE);
	public static final Key ALARM_GLOBAL_GATEWAY_STATUS = KeyWorker.filter(IpGatewayFilters.ALARM, null).token(IpGatewayTokens.GLOBAL_GATEWAY_STATUS);
	public static final Key DASHBOARD_GATEWAY_STATUS = KeyWorker.filter(IpGatewayFilters.STATUS_GATEWAY, null).token(IpGatewayTokens.DASHBOARD);
	public static final Key DASHBOARD_SDI_STATUS = KeyWorker.filter(IpGatewayFilters.STATUS_SDI, null).token(IpGatewayTokens.DASHBOARD);
	public static final Key DASHBOARD_ETH1_STATUS = KeyWorker.filter(IpGatewayFilters.STATUS_IP_ETH1, null).token(IpGatewayTokens.DASHBOARD);
	public static final Key DASHBOARD_ETH2_STATUS = KeyWorker.filter(IpGatewayFilters.STATUS_IP_ETH2, null).token(IpGatewayTokens.DASHBOARD);
	public static final Key DASHBOARD_TEST_STATUS = KeyWorker.filter(IpGatewayFilters.STATUS_TEST, null).token(IpGatewayTokens.DASHBOARD);
	
	static {
		// Slot i gets Integer.toString(i) in its filter, so gateway 3's keys carry "3"; the same
		// index addresses DEFAULT_IDS[3], "SDI IN/OUT 2".
		for (int i=0; i<IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS; i++) {
			ALARM_SDI_PRESENCE[i] = KeyWorker.filter(IpGatewayFilters.ALARM, Integer.toString(i)).token(IpGatewayTokens.SDI_PRESENCE);
			// Built on the STATUS_GATEWAY filter, while the other four arrays use the ALARM
			// filter.
			ALARM_ACTIVE_STREAMS[i] = KeyWorker.filter(IpGatewayFilters.STATUS_GATEWAY, Integer.toString(i)).token(IpGatewayTokens.ACTIVE_STREAMS);
			ALARM_PRIMARY_SMPTE_2022_6_PRESENCE[i] = KeyWorker.filter(IpGatewayFilters.ALARM, Integer.toString(i)).token(IpGatewayTokens.PRIMARY_SMPTE_2022_6_PRESENCE);
			ALARM_BACKUP_SMPTE_2022_6_PRESENCE[i] = KeyWorker.filter(IpGatewayFilters.ALARM, Integer.toString(i)).token(IpGatewayTokens.BACKUP_SMPTE_2022_6_PRESENCE);
			ALARM_VIDEO_FORMAT_MISMATCH[i] = KeyWorker.filter(IpGatewayFilters.ALARM, Integer.toString(i)).token(IpGatewayTokens.VIDEO_FORMAT_MISMATCH);
		}
	}
}
