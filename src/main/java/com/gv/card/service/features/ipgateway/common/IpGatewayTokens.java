/*
 * Enumerates the token names used to build gateway keys; each constant carries the text that
 * tokenName returns.
 */
package com.gv.card.service.features.ipgateway.common;

import com.gv.card.service.commons.key.Token;

public enum IpGatewayTokens implements Token {
	DASHBOARD("Dashboard"),
	OPERATION_MODE("OperationMode"),
	DATA("Data"),
	GLOBAL_SDI_STREAM_PRESENCE("GlobalSDIStreamPresence"),
	GLOBAL_GATEWAY_STATUS("GlobalGatewayStatus"),
	SDI_PRESENCE("SDIPresence"),
	PRIMARY_SMPTE_2022_6_PRESENCE("PrimarySMPTE20226Presence"),
	BACKUP_SMPTE_2022_6_PRESENCE("BackupSMPTE20226Presence"),
	VIDEO_FORMAT_MISMATCH("VideoFormatMismatch"),
	ACTIVE_STREAMS("ActiveStreams");
	
	private String token;
	
	private IpGatewayTokens(String token) {
		this.token = token;
	}

	public String tokenName() {
		return token;
	}

	/**
	 * Exact, case-sensitive comparison with the stored text; a null name gives false.
	 */
	public boolean equalsName(String name) {
		return token.equals(name);
	}
}
