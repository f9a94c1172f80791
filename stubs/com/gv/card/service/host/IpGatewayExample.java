/*
 * Stand-in for the two host programs (stubs/), the start of this project: it plays the card
 * service and the monitoring-panel host over one in-memory StateStore. It seeds the store as the
 * card would, creates and inits GatewayConfigFeature, and shows the four panels in one window.
 */
package com.gv.card.service.host;

import static com.gv.card.service.features.ipgateway.common.IpGatewayFilters.ALARM;
import static com.gv.card.service.features.ipgateway.common.IpGatewayFilters.GATEWAY_DATA;
import static com.gv.card.service.features.ipgateway.common.IpGatewayFilters.NETWORK_CONFIGURATION;
import static com.gv.card.service.features.ipgateway.common.IpGatewayFilters.STATUS_GATEWAY;
import static com.gv.card.service.features.ipgateway.common.IpGatewayFilters.STATUS_TEST;

import com.gv.card.service.behaviour.api.UiMetadataProvider;
import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.key.KeyWorker;
import com.gv.card.service.commons.key.Token;
import com.gv.card.service.features.common.utils.DirectionWithIcon;
import com.gv.card.service.features.common.utils.VideoMode;
import com.gv.card.service.features.ipgateway.GatewayConfigFeature;
import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.features.ipgateway.common.IpGatewayFilters;
import com.gv.card.service.features.ipgateway.ui.GatewayConfigUI;
import com.gv.card.service.features.ipgateway.ui.GatewayStatusUI;
import com.gv.card.service.features.ipgateway.ui.GatewayTestUI;
import com.gv.card.service.features.ipgateway.ui.SystemSettingsUI;
import com.gv.card.service.features.ipgateway.util.GatewayState;
import com.gv.card.service.features.ipgateway.util.StreamingStates;
import com.gv.card.service.tracker.StateStore;
import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.miranda.icontrol.panel.MTGenericPanel;
import com.miranda.icontrol.service.MTParameter;
import com.miranda.icontrol.service.MTSliderInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntFunction;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.BasicConfigurator;

public class IpGatewayExample {
    /** The card's parameters that IpGatewayConstants does not define. */
    public enum CardToken implements Token {
        REAR_TYPE(NETWORK_CONFIGURATION, "RearType"),
        LAST_COMMAND_STATUS(GATEWAY_DATA, "LastCommandStatus"),
        TICO_OPTION_STATUS(NETWORK_CONFIGURATION, "TICOOptionStatus"),
        TICO_MODE(NETWORK_CONFIGURATION, "TICOMode"),
        TICO_ENCODER_ENABLE(NETWORK_CONFIGURATION, "TICOEncoderEnable"),
        TICO_DECODER_ENABLE(NETWORK_CONFIGURATION, "TICODecoderEnable"),
        /** The mode as the card reports it; the feature republishes it under IpGatewayConstants.OPERATION_MODE. */
        CARD_OPERATION_MODE(NETWORK_CONFIGURATION, "CardOperationMode"),
        TEST_PATTERN_ALARM(ALARM, "GlobalTestPatternStatus"),
        ETH1_ALARM(ALARM, "ETH1Status"),
        ETH2_ALARM(ALARM, "ETH2Status"),
        FIFO_LEVEL(NETWORK_CONFIGURATION, "RTPInFIFOLevel"),
        OUTPUT_ERROR_MODE(NETWORK_CONFIGURATION, "SDIOutputOnError"),
        OUTPUT_ERROR_COLOR_FILL(NETWORK_CONFIGURATION, "SDIOutputColorFill"),
        // one key per gateway
        ENABLE(NETWORK_CONFIGURATION, "Enable"),
        NAME(NETWORK_CONFIGURATION, "Name"),
        DIRECTION(NETWORK_CONFIGURATION, "Direction"),
        STREAM_ADDRESS_1(NETWORK_CONFIGURATION, "StreamAddress1"),
        STREAM_ADDRESS_2(NETWORK_CONFIGURATION, "StreamAddress2"),
        STREAM_PORT_1(NETWORK_CONFIGURATION, "StreamPort1"),
        STREAM_PORT_2(NETWORK_CONFIGURATION, "StreamPort2"),
        IGMP_ADDRESS_1(NETWORK_CONFIGURATION, "IGMPSource1"),
        IGMP_ADDRESS_2(NETWORK_CONFIGURATION, "IGMPSource2"),
        ETH_PORT_1(NETWORK_CONFIGURATION, "ETHPort1"),
        ETH_PORT_2(NETWORK_CONFIGURATION, "ETHPort2"),
        VIDEO_MODE(NETWORK_CONFIGURATION, "VideoMode"),
        SDI_STATUS(STATUS_GATEWAY, "SDIStatus"),
        STREAM_ADDRESS_STATUS_1(STATUS_GATEWAY, "StreamAddressStatus1"),
        STREAM_ADDRESS_STATUS_2(STATUS_GATEWAY, "StreamAddressStatus2"),
        GATEWAY_STATE(STATUS_GATEWAY, "GatewayState"),
        /** The interfaces a gateway streams on, such as "ETH1,ETH2". */
        ACTIVE_INTERFACES(STATUS_GATEWAY, "ActiveInterfaces"),
        VIDEO_FORMAT(STATUS_GATEWAY, "VideoFormat"),
        TEST_PATTERN(STATUS_TEST, "TestPattern");

        private final IpGatewayFilters filter;
        private final String token;

        CardToken(IpGatewayFilters filter, String token) {
            this.filter = filter;
            this.token = token;
        }

        public String tokenName() {
            return token;
        }

        public boolean equalsName(String name) {
            return token.equals(name);
        }
    }

    private static final int GATEWAYS = IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS;

    public final StateStore store = new StateStore();
    public final GatewayConfigFeature feature;
    public final MTGenericPanel panel;
    public final GatewayConfigUI configUI;
    public final GatewayStatusUI statusUI;
    public final GatewayTestUI testUI;
    public final SystemSettingsUI settingsUI;

    public static Key key(CardToken token) {
        return KeyWorker.filter(token.filter, null).token(token);
    }

    /** @return one key per gateway, or per codec for the TICO enables */
    public static Key[] keys(CardToken token) {
        int count = token == CardToken.TICO_ENCODER_ENABLE || token == CardToken.TICO_DECODER_ENABLE ? 2 : GATEWAYS;
        Key[] keys = new Key[count];
        for (int i = 0; i < count; i++) {
            keys[i] = KeyWorker.filter(token.filter, Integer.toString(i)).token(token);
        }
        return keys;
    }

    /** Builds the whole: the card's store, the feature and the four panels. Call it on the Swing event thread. */
    public IpGatewayExample() {
        store.set(cardValues());

        feature = new GatewayConfigFeature(store::handlerFor, new UiMetadataProvider() {
        }, key(CardToken.CARD_OPERATION_MODE), keys(CardToken.ETH_PORT_1), keys(CardToken.ETH_PORT_2),
                keys(CardToken.STREAM_ADDRESS_1), keys(CardToken.STREAM_ADDRESS_2), keys(CardToken.STREAM_PORT_1),
                keys(CardToken.STREAM_PORT_2), IpGatewayConstants.ALARM_GLOBAL_GATEWAY_STATUS,
                IpGatewayConstants.ALARM_GLOBAL_SDI_STREAM_PRESENCE, key(CardToken.TEST_PATTERN_ALARM),
                key(CardToken.ETH1_ALARM), key(CardToken.ETH2_ALARM), key(CardToken.FIFO_LEVEL),
                keys(CardToken.ACTIVE_INTERFACES));
        feature.init();

        panel = new MTGenericPanel(store);
        configUI = new GatewayConfigUI(panel, key(CardToken.REAR_TYPE), key(CardToken.LAST_COMMAND_STATUS),
                key(CardToken.TICO_OPTION_STATUS), key(CardToken.TICO_MODE), keys(CardToken.TICO_ENCODER_ENABLE),
                keys(CardToken.TICO_DECODER_ENABLE), IpGatewayConstants.OPERATION_MODE, keys(CardToken.ENABLE),
                keys(CardToken.NAME), keys(CardToken.DIRECTION), keys(CardToken.STREAM_ADDRESS_1),
                keys(CardToken.STREAM_PORT_1), keys(CardToken.STREAM_ADDRESS_2), keys(CardToken.STREAM_PORT_2),
                keys(CardToken.IGMP_ADDRESS_1), keys(CardToken.IGMP_ADDRESS_2), keys(CardToken.ETH_PORT_1),
                keys(CardToken.ETH_PORT_2), keys(CardToken.VIDEO_MODE), keys(CardToken.SDI_STATUS),
                keys(CardToken.STREAM_ADDRESS_STATUS_1), keys(CardToken.STREAM_ADDRESS_STATUS_2));
        statusUI = new GatewayStatusUI(panel, key(CardToken.REAR_TYPE), key(CardToken.TICO_OPTION_STATUS),
                key(CardToken.TICO_MODE), keys(CardToken.TICO_ENCODER_ENABLE), keys(CardToken.TICO_DECODER_ENABLE),
                IpGatewayConstants.OPERATION_MODE, keys(CardToken.GATEWAY_STATE), keys(CardToken.NAME),
                keys(CardToken.DIRECTION), keys(CardToken.STREAM_ADDRESS_1), keys(CardToken.STREAM_PORT_1),
                keys(CardToken.STREAM_ADDRESS_2), keys(CardToken.STREAM_PORT_2), keys(CardToken.ETH_PORT_1),
                keys(CardToken.ETH_PORT_2), keys(CardToken.ACTIVE_INTERFACES), keys(CardToken.VIDEO_FORMAT),
                keys(CardToken.SDI_STATUS), keys(CardToken.STREAM_ADDRESS_STATUS_1),
                keys(CardToken.STREAM_ADDRESS_STATUS_2));
        testUI = new GatewayTestUI(panel, key(CardToken.REAR_TYPE), key(CardToken.TICO_OPTION_STATUS),
                key(CardToken.TICO_MODE), keys(CardToken.TICO_ENCODER_ENABLE), keys(CardToken.TICO_DECODER_ENABLE),
                IpGatewayConstants.OPERATION_MODE, keys(CardToken.NAME), keys(CardToken.DIRECTION),
                keys(CardToken.STREAM_ADDRESS_1), keys(CardToken.STREAM_PORT_1), keys(CardToken.STREAM_ADDRESS_2),
                keys(CardToken.STREAM_PORT_2), keys(CardToken.TEST_PATTERN));
        settingsUI = new SystemSettingsUI(panel, key(CardToken.FIFO_LEVEL), key(CardToken.OUTPUT_ERROR_MODE),
                key(CardToken.OUTPUT_ERROR_COLOR_FILL));
    }

    /** The values the card starts with, distinct for each gateway. */
    private static Map<String, Object> cardValues() {
        Map<String, Object> card = new HashMap<>();
        card.put(key(CardToken.REAR_TYPE).name(), "IP-REAR-D");
        card.put(key(CardToken.LAST_COMMAND_STATUS).name(), IpGatewayConstants.COMMAND_STATUS_OK);
        card.put(key(CardToken.TICO_OPTION_STATUS).name(), IpGatewayConstants.CARD_OPTION_TICO_ACTIVATED);
        card.put(key(CardToken.TICO_MODE).name(), "ENCODER_DECODER");
        perItem(card, CardToken.TICO_ENCODER_ENABLE, i -> false);
        perItem(card, CardToken.TICO_DECODER_ENABLE, i -> false);
        card.put(key(CardToken.CARD_OPERATION_MODE).name(), "REDUNDANCY");
        card.put(IpGatewayConstants.ALARM_GLOBAL_GATEWAY_STATUS.name(), "ALARM_OFF");
        card.put(IpGatewayConstants.ALARM_GLOBAL_SDI_STREAM_PRESENCE.name(), "ALARM_ON");
        card.put(key(CardToken.TEST_PATTERN_ALARM).name(), "ALARM_OFF");
        card.put(key(CardToken.ETH1_ALARM).name(), "ALARM_OFF");
        card.put(key(CardToken.ETH2_ALARM).name(), "ALARM_ON");
        card.put(key(CardToken.FIFO_LEVEL).name(), 2);
        card.put(key(CardToken.FIFO_LEVEL).info(), new MTParameter(new MTSliderInfo(0, 4), 0, true, 1));
        card.put(key(CardToken.OUTPUT_ERROR_MODE).name(), "Black");
        card.put(key(CardToken.OUTPUT_ERROR_MODE).info(), new MTParameter(
                new String[] {"Black", "Freeze", IpGatewayConstants.OUTPUT_ON_ERROR_COLOR_FILL}, 0, true, 1));
        card.put(key(CardToken.OUTPUT_ERROR_COLOR_FILL).name(), 0x2040C0);

        int[] streamingStates = {StreamingStates.INPUT_OK, StreamingStates.INPUT_INVALID, StreamingStates.INACTIVE,
            StreamingStates.NO_ROUTE_TO_HOST};
        String[] activeInterfaces = {"ETH1", "ETH1,ETH2", "ETH2", ""};
        perItem(card, CardToken.ENABLE, i -> i % 3 != 2);
        perItem(card, CardToken.NAME, i -> String.format("Feed %02d", i + 1));
        // inputs and TICO encoders send SDI to IP; outputs and TICO decoders the reverse; the others alternate
        perItem(card, CardToken.DIRECTION, i -> (i < 2 || i == 11 || i == 12 || (i < 9 && i % 2 == 0)
                ? DirectionWithIcon.SDI_TO_IP : DirectionWithIcon.IP_TO_SDI).getName());
        perItem(card, CardToken.STREAM_ADDRESS_1, i -> Arrays.asList(239, 1, 1, i + 1));
        perItem(card, CardToken.STREAM_ADDRESS_2, i -> Arrays.asList(239, 2, 1, i + 1));
        perItem(card, CardToken.STREAM_PORT_1, i -> 5000 + i);
        perItem(card, CardToken.STREAM_PORT_2, i -> 6000 + i);
        perItem(card, CardToken.IGMP_ADDRESS_1, i -> Arrays.asList(10, 1, 0, i + 1));
        perItem(card, CardToken.IGMP_ADDRESS_2, i -> Arrays.asList(10, 2, 0, i + 1));
        perItem(card, CardToken.ETH_PORT_1, i -> i % 2 == 0 ? "ETH1" : "ETH2");
        perItem(card, CardToken.ETH_PORT_2, i -> i % 2 == 0 ? "ETH2" : "ETH1");
        perItem(card, CardToken.VIDEO_MODE, i -> VideoMode.values()[i % VideoMode.values().length].getName());
        perItem(card, CardToken.SDI_STATUS, i -> streamingStates[i % 4]);
        perItem(card, CardToken.STREAM_ADDRESS_STATUS_1, i -> streamingStates[(i + 1) % 4]);
        perItem(card, CardToken.STREAM_ADDRESS_STATUS_2, i -> streamingStates[(i + 2) % 4]);
        perItem(card, CardToken.GATEWAY_STATE, i -> GatewayState.values()[i % 3].name());
        perItem(card, CardToken.ACTIVE_INTERFACES, i -> activeInterfaces[i % 4]);
        perItem(card, CardToken.VIDEO_FORMAT, i -> VideoMode.values()[i % VideoMode.values().length].getName());
        perItem(card, CardToken.TEST_PATTERN, i -> i % 4 == 0);
        return card;
    }

    private static void perItem(Map<String, Object> card, CardToken token, IntFunction<Object> value) {
        Key[] keys = keys(token);
        for (int i = 0; i < keys.length; i++) {
            card.put(keys[i].name(), value.apply(i));
        }
    }

    public static void main(String[] args) throws UnsupportedLookAndFeelException {
        BasicConfigurator.configure();
        // the look and feel of the monitoring-panel host, whose combo box UI the gateway cells use
        UIManager.setLookAndFeel(new KunststoffLookAndFeel());
        SwingUtilities.invokeLater(() -> {
            IpGatewayExample example = new IpGatewayExample();
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("Configuration", example.configUI);
            tabs.addTab("Status", example.statusUI);
            tabs.addTab("Test", example.testUI);
            tabs.addTab("System settings", example.settingsUI);
            JFrame frame = new JFrame("IP gateway");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(tabs);
            frame.setSize(1400, 800);
            frame.setVisible(true);
        });
    }
}
