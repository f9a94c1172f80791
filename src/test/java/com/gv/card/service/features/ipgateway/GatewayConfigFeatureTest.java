/*
 * Checks the gateway feature end to end against a test host. Values are pushed in as if the card
 * had reported them, through TestHost.card, or asked for as a client would, through
 * host.store.request or the panel proxy. The tests then read what the feature published back into
 * host.store. A dashboard key keeps an MTStatusInfo under its info() id, and the name of its first
 * status entry is the state the dashboard shows. Each test starts from a new host built in build,
 * so card values changed by one test never reach the next.
 */
package com.gv.card.service.features.ipgateway;

import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.ALARM_ACTIVE_STREAMS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.ALARM_GLOBAL_GATEWAY_STATUS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.ALARM_GLOBAL_SDI_STREAM_PRESENCE;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.DASHBOARD_ETH1_STATUS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.DASHBOARD_ETH2_STATUS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.DASHBOARD_GATEWAY_STATUS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.DASHBOARD_SDI_STATUS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.DASHBOARD_TEST_STATUS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.GATEWAY_DATA;
import static com.gv.card.service.host.IpGatewayExample.CardToken.ACTIVE_INTERFACES;
import static com.gv.card.service.host.IpGatewayExample.CardToken.CARD_OPERATION_MODE;
import static com.gv.card.service.host.IpGatewayExample.CardToken.ETH1_ALARM;
import static com.gv.card.service.host.IpGatewayExample.CardToken.ETH2_ALARM;
import static com.gv.card.service.host.IpGatewayExample.CardToken.FIFO_LEVEL;
import static com.gv.card.service.host.IpGatewayExample.CardToken.NAME;
import static com.gv.card.service.host.IpGatewayExample.CardToken.STREAM_PORT_1;
import static com.gv.card.service.host.IpGatewayExample.CardToken.TEST_PATTERN_ALARM;
import static com.gv.card.service.host.IpGatewayExample.key;
import static com.gv.card.service.host.IpGatewayExample.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.host.IpGatewayExample;
import com.gv.card.service.host.TestHost;
import com.miranda.icontrol.service.MTParameter;
import com.miranda.icontrol.service.MTSliderInfo;
import com.miranda.icontrol.service.MTStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class GatewayConfigFeatureTest {
    private IpGatewayExample host;

    /**
     * A new host for each test is needed because several tests change the card mode and alarms,
     * and later assertions expect their values at build time.
     */
    @Before
    public void build() throws Exception {
        host = TestHost.build();
    }

    /**
     * The casts assume the feature stored an MTParameter wrapping an MTStatusInfo under the info
     * id. A missing entry ends in a NullPointerException, and any other type ends in a
     * ClassCastException.
     */
    private MTStatusInfo info(Key dashboard) {
        return (MTStatusInfo) ((MTParameter) host.store.get(dashboard.info())).getValue();
    }

    /**
     * Only the first entry is read; the init test checks that every dashboard publishes exactly
     * one.
     */
    private String status(Key dashboard) {
        return info(dashboard).status[0].name;
    }

    /**
     * Feeds a value in as the card's report for this key's name, so the feature reacts as it would
     * to the card.
     */
    private void card(Key key, Object value) throws Exception {
        TestHost.card(host, key.name(), value);
    }

    @Test
    public void initOwnsItsParametersAndPublishesDashboardsAndSliderInfo() {
        // For each of the five dashboards, the info must hold exactly one status entry and the
        // value in the store must be 0 right after init.
        Key[] dashboards = {DASHBOARD_GATEWAY_STATUS, DASHBOARD_SDI_STATUS, DASHBOARD_TEST_STATUS, DASHBOARD_ETH1_STATUS,
            DASHBOARD_ETH2_STATUS};
        for (Key dashboard : dashboards) {
            assertEquals(1, info(dashboard).status.length);
            assertEquals(0, host.store.get(dashboard.name()));
        }
        assertEquals("Gateway Status", info(DASHBOARD_GATEWAY_STATUS).name);

        // The FIFO level slider info must read units "Packets", nominal 4.0 and fast step 4.
        MTSliderInfo slider = (MTSliderInfo) ((MTParameter) host.store.get(key(FIFO_LEVEL).info())).getValue();
        assertEquals("Packets", slider.units);
        assertEquals(4.0, slider.nominal, 0);
        assertEquals(4, slider.fastStep);

        // a client's set of an owned parameter goes to the feature, which keeps the card's value
        host.store.request(IpGatewayConstants.OPERATION_MODE.name(), "OFF");
        // The mode stays "REDUNDANCY", its value at build, so the client's "OFF" request never
        // lands in the store directly.
        assertEquals("REDUNDANCY", host.store.get(IpGatewayConstants.OPERATION_MODE.name()));
        // Each active-streams alarm is compared before and after a client set, and must be
        // unchanged.
        for (Key alarm : ALARM_ACTIVE_STREAMS) {
            Object before = host.store.get(alarm.name());
            host.store.request(alarm.name(), "set by a client");
            assertEquals(before, host.store.get(alarm.name()));
        }
    }

    @Test
    public void dashboardStatusFollowsItsGlobalAlarm() throws Exception {
        // The gateway dashboard starts at Ok; the card's ALARM_ON on the global gateway alarm
        // turns it to Error.
        assertEquals("Ok", status(DASHBOARD_GATEWAY_STATUS));
        card(ALARM_GLOBAL_GATEWAY_STATUS, "ALARM_ON");
        assertEquals("Error", status(DASHBOARD_GATEWAY_STATUS));
    }

    @Test
    public void alarmTextsPickTheirStatusAndUnknownTextGivesTheEmptyStatus() throws Exception {
        Key[] alarms = {ALARM_GLOBAL_GATEWAY_STATUS, ALARM_GLOBAL_SDI_STREAM_PRESENCE, key(TEST_PATTERN_ALARM),
            key(ETH1_ALARM)};
        Key[] dashboards = {DASHBOARD_GATEWAY_STATUS, DASHBOARD_SDI_STATUS, DASHBOARD_TEST_STATUS, DASHBOARD_ETH1_STATUS};
        // Each row gives the card's alarm text, then the expected status for the gateway, SDI,
        // test and ETH1 dashboards in that order. The test pattern alarm shows Warning where the
        // others show Error. ALARM_DISABLED gives Disabled only on ETH1 and the empty name
        // elsewhere. An unknown text gives "" on all four.
        String[][] cases = {
            {"ALARM_OFF", "Ok", "Ok", "Ok", "Ok"},
            {"ALARM_ON", "Error", "Error", "Warning", "Error"},
            {"ALARM_DISABLED", "", "", "", "Disabled"},
            {"ALARM_UNKNOWN", "", "", "", ""}};
        for (String[] c : cases) {
            for (int i = 0; i < alarms.length; i++) {
                card(alarms[i], c[0]);
                // The alarm text is the failure message, so a failing case names itself; i + 1
                // skips the text column.
                assertEquals(c[0], c[i + 1], status(dashboards[i]));
            }
        }
    }

    @Test
    public void eth2ShowsDisabledWhileTheCardModeIsOff() throws Exception {
        // ETH2 starts in Error. While the card mode is OFF it shows Disabled whatever its alarm
        // says, so even ALARM_OFF keeps it Disabled. Under AGGREGATION the alarm shows through
        // again and the dashboard turns Ok.
        assertEquals("Error", status(DASHBOARD_ETH2_STATUS));
        card(key(CARD_OPERATION_MODE), "OFF");
        assertEquals("Disabled", status(DASHBOARD_ETH2_STATUS));
        card(key(ETH2_ALARM), "ALARM_OFF");
        assertEquals("Disabled", status(DASHBOARD_ETH2_STATUS));
        card(key(CARD_OPERATION_MODE), "AGGREGATION");
        assertEquals("Ok", status(DASHBOARD_ETH2_STATUS));
    }

    @Test
    public void cardModeIsRepublishedNormalised() throws Exception {
        // A lower-case mode from the card comes back upper-case under OPERATION_MODE.
        card(key(CARD_OPERATION_MODE), "aggregation");
        assertEquals("AGGREGATION", host.store.get(IpGatewayConstants.OPERATION_MODE.name()));
    }

    @Test
    public void activeStreamsAlarmNamesTheRowsActiveInterfaces() throws Exception {
        // The active interface list of row 3 becomes a text that names each interface with its
        // stream address:port. Two are joined by " and ", and an empty list gives an empty text.
        String[][] cases = {
            {"ETH1,ETH2", "ETH1 (239.1.1.4:5003) and ETH2 (239.2.1.4:6003)"},
            {"ETH1", "ETH1 (239.1.1.4:5003)"},
            {"ETH2", "ETH2 (239.2.1.4:6003)"},
            {"", ""}};
        for (String[] c : cases) {
            // Index 3 is used on both sides, so the row's interfaces and its alarm belong to the
            // same gateway.
            card(keys(ACTIVE_INTERFACES)[3], c[0]);
            assertEquals(c[1], host.store.get(ALARM_ACTIVE_STREAMS[3].name()));
        }
    }

    @Test
    public void requestedGatewayDataSetsEveryEntry() throws Exception {
        // One SET on GATEWAY_DATA carries a map from per-row key names to values. Each entry must
        // reach the store under its own key, here row 2 NAME "Studio" and STREAM_PORT_1 7000.
        Map<String, Object> data = new HashMap<>();
        data.put(keys(NAME)[2].name(), "Studio");
        data.put(keys(STREAM_PORT_1)[2].name(), 7000);
        host.panel.getProxy().setParameter(GATEWAY_DATA.name(), "SET", data);
        assertEquals("Studio", host.store.get(keys(NAME)[2].name()));
        assertEquals(7000, host.store.get(keys(STREAM_PORT_1)[2].name()));
    }

    @Test
    public void missingOrEmptyGatewayDataSetsNothing() throws Exception {
        // The listener records every id set in the store; neither a null map nor an empty map may
        // set anything.
        List<String> set = new ArrayList<>();
        host.store.addListener((id, value) -> set.add(id));
        host.panel.getProxy().setParameter(GATEWAY_DATA.name(), "SET", null);
        host.panel.getProxy().setParameter(GATEWAY_DATA.name(), "SET", new HashMap<String, Object>());
        assertTrue(set.isEmpty());
    }
}
