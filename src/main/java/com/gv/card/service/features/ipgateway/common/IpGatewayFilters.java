package com.gv.card.service.features.ipgateway.common;

import com.gv.card.service.commons.key.Filter;

/**
 * Each constant carries the exact filter name used in keys. equalsName is case-sensitive and
 * returns false for null.
 */
public enum IpGatewayFilters implements Filter {
	GATEWAY_DATA("GatewayData"),
	NETWORK_CONFIGURATION("NetworkConfiguration"),
	ALARM("Alarm"),
	STATUS_GATEWAY("StatusGateway"),
	STATUS_SDI("StatusSDI"),
	STATUS_IP_ETH1("StatusIPETH1"),
	STATUS_IP_ETH2("StatusIPETH2"),
	STATUS_TEST("StatusTest");
	
	private String filter;
	
	private IpGatewayFilters(String filter) {
		this.filter = filter;
	}

	public String filterName() {
		return filter;
	}

	public boolean equalsName(String name) {
		return filter.equals(name);
	}
}
