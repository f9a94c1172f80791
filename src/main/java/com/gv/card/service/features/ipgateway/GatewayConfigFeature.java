/*
 * Mirrors IP gateway alarm states onto five dashboard status parameters, relays the operation
 * mode, builds a text alarm for each gateway row's active streams, and forwards gateway data that
 * arrives through requests. init must run before events arrive: it claims ownership of the
 * dashboard parameters, gateway data, FIFO level slider info, operation mode and active-stream
 * alarms, then registers the interests whose work ids drive the dispatch in updated. Alarm changes
 * reach updated, which maps the strings ALARM_DISABLED, ALARM_OFF and ALARM_ON to status values
 * and republishes a dashboard status only when its status number changes. The per-row key arrays
 * are indexed by gateway row both when interests are registered and when alarm text is built.
 */
package com.gv.card.service.features.ipgateway;

import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.ALARM_ACTIVE_STREAMS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.DASHBOARD_ETH1_STATUS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.DASHBOARD_ETH2_STATUS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.DASHBOARD_GATEWAY_STATUS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.DASHBOARD_SDI_STATUS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.DASHBOARD_TEST_STATUS;
import static com.gv.card.service.features.ipgateway.common.IpGatewayConstants.GATEWAY_DATA;

import com.gv.card.service.behaviour.api.UiMetadataProvider;
import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.features.common.AbstractFeature;
import com.gv.card.service.features.common.FeatureUtils;
import com.gv.card.service.features.common.utils.EthInterface;
import com.gv.card.service.features.common.utils.OperationMode;
import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateHandler.PushStrategyType;
import com.gv.card.service.tracker.api.state.client.StateObserver;
import com.miranda.icontrol.service.MTParameter;
import com.miranda.icontrol.service.MTSliderInfo;
import com.miranda.icontrol.service.MTStatus;
import com.miranda.icontrol.service.MTStatusInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Publishes the IP gateway dashboard statuses, the operation mode and the active stream alarms.
 */
public class GatewayConfigFeature extends AbstractFeature {
    private static final Logger log = Logger.getLogger(GatewayConfigFeature.class);

    /**
     * Fixed status values shown on the dashboard; the number is the status level that
     * updateDashboardStatus compares, here 1 for ok, 2 for warning and 3 for error.
     */
    private static final MTStatus GW_STATUS_OK = new MTStatus("Ok", 1, "All gateways are OK");
    private static final MTStatus GW_STATUS_ERROR = new MTStatus("Error", 3, "At least one gateway is down");
    private static final MTStatus SDI_STATUS_OK = new MTStatus("Ok", 1, "All SDI inputs detected and valid");
    private static final MTStatus SDI_STATUS_ERROR = new MTStatus("Error", 3, "At least one SDI input in error, reference mismatch, video/TRS error");
    private static final MTStatus TEST_STATUS_OK = new MTStatus("Ok", 1, "Processing");
    private static final MTStatus TEST_STATUS_COLOR_BARS = new MTStatus("Warning", 2, "Color bars");
    private static final MTStatus ETH_STATUS_OK = new MTStatus("Ok", 1, "IP link up and active");
    private static final MTStatus ETH_STATUS_ERROR = new MTStatus("Error", 3, "No link (port down)");
    /**
     * Keys supplied by the caller. Single keys are read or watched directly, and the arrays are
     * indexed by gateway row in dispatchActiveStreamAlarmMessage.
     */
    private final Key OPERATION_MODE;
    private final Key[] ACTIVE_STREAMS;
    private final Key[] ETH_INTERFACE;
    private final Key[] ETH_INTERFACE_REDUNDANCY;
    private final Key[] IP_ADDRESS;
    private final Key[] IP_ADDRESS_REDUNDANCY;
    private final Key[] IP_PORT;
    private final Key[] IP_PORT_REDUNDANCY;
    private final Key GLOBAL_GATEWAY_STATUS;
    private final Key GLOBAL_SDI_INPUT_STATUS;
    private final Key GLOBAL_TEST_PATTERN_STATUS;
    private final Key ETH1_STATUS;
    private final Key ETH2_STATUS;
    private final Key RTPIN_FIFO_LEVEL;

    /**
     * Each dashboard status parameter holds one status, so every read and write of the status
     * array uses this slot.
     */
    private static final int DASH_VALUE_INDEX = 0;
    private static final MTStatus EMPTY_STATUS_VALUE = new MTStatus("", "", "", -1);
    private static final MTStatus DISABLED_ETH_STATUS_VALUE = new MTStatus("Disabled", 0, "Disabled");
    /**
     * Each lookup table is ordered to match resolveAlarmValue: index 0 for ALARM_DISABLED, 1 for
     * ALARM_OFF and 2 for ALARM_ON.
     */
    private static final MTStatus[] GW_ALL_STATUSES = new MTStatus[]{EMPTY_STATUS_VALUE, GW_STATUS_OK, GW_STATUS_ERROR};
    private static final MTStatus[] SDI_ALL_STATUSES = new MTStatus[]{EMPTY_STATUS_VALUE, SDI_STATUS_OK, SDI_STATUS_ERROR};
    private static final MTStatus[] TEST_ALL_STATUSES = new MTStatus[]{EMPTY_STATUS_VALUE, TEST_STATUS_OK, TEST_STATUS_COLOR_BARS};
    /**
     * Ethernet ports use a real Disabled status at index 0 instead of the empty value, so a
     * disabled port shows up as disabled rather than blank.
     */
    private static final MTStatus[] ETH_ALL_STATUSES = new MTStatus[]{DISABLED_ETH_STATUS_VALUE, ETH_STATUS_OK, ETH_STATUS_ERROR};

    private final Map<Key, MTStatus[]> dashValueMap; // Initial status values of each dashboard status parameter

    /**
     * Creates a new GatewayConfig feature instance
     *
     * @param stateHandlerFactory StateHandler factory
     * @param uiMetadataProvider UiMetadataProvider instance
     * @param operationModeKey Operation mode key
     * @param ethInterfaceKey ETH interface key
     * @param ethInterfaceRedundancyKey ETH interface key for redundancy
     * @param ipAddressKey Ip address key
     * @param ipAddressRedundancyKey Ip address key for redundancy
     * @param ipPortKey Ip port key
     * @param ipPortRedundancyKey Ip port key for redundancy
     * @param gatewayStatusAlarmKey Gateway status alarm key
     * @param sdiInputAlarmKey SDI input alarm key
     * @param testPatternStatusAlarmKey Test pattern status alarm key
     * @param eth1StatusAlarmKey Eth1 status alarm key
     * @param eth2StatusAlarmKey Eth2 status alarm key
     * @param fifoLevelKey Fifo level key
     * @param activeStreamsKey Active streams key
     */
    public GatewayConfigFeature(final Function<StateObserver, StateHandler> stateHandlerFactory, final UiMetadataProvider uiMetadataProvider,
            final Key operationModeKey, final Key[] ethInterfaceKey, final Key[] ethInterfaceRedundancyKey, final Key[] ipAddressKey,
            final Key[] ipAddressRedundancyKey, final Key[] ipPortKey, final Key[] ipPortRedundancyKey,
            final Key gatewayStatusAlarmKey, final Key sdiInputAlarmKey, final Key testPatternStatusAlarmKey, final Key eth1StatusAlarmKey,
            final Key eth2StatusAlarmKey, final Key fifoLevelKey, final Key[] activeStreamsKey) {
        super(stateHandlerFactory);

        this.ETH_INTERFACE = ethInterfaceKey;
        this.ETH_INTERFACE_REDUNDANCY = ethInterfaceRedundancyKey;
        this.IP_ADDRESS = ipAddressKey;
        this.IP_ADDRESS_REDUNDANCY = ipAddressRedundancyKey;
        this.IP_PORT = ipPortKey;
        this.IP_PORT_REDUNDANCY = ipPortRedundancyKey;
        this.GLOBAL_GATEWAY_STATUS = gatewayStatusAlarmKey;
        this.GLOBAL_SDI_INPUT_STATUS = sdiInputAlarmKey;
        this.GLOBAL_TEST_PATTERN_STATUS = testPatternStatusAlarmKey;
        this.ETH1_STATUS = eth1StatusAlarmKey;
        this.ETH2_STATUS = eth2StatusAlarmKey;
        this.RTPIN_FIFO_LEVEL = fifoLevelKey;
        this.OPERATION_MODE = operationModeKey;
        this.ACTIVE_STREAMS = activeStreamsKey;

        // The dashboard keys are hard-wired here, while the alarm keys they mirror come from the
        // caller.
        Key[] allStatusKeys = new Key[]{
            DASHBOARD_GATEWAY_STATUS,
            DASHBOARD_SDI_STATUS,
            DASHBOARD_ETH1_STATUS,
            DASHBOARD_ETH2_STATUS,
            DASHBOARD_TEST_STATUS
        };
        // Each dashboard key starts with a one-element array holding the empty status.
        // addOwnedParameter reads this array when it first publishes the parameter, so a missing
        // key there would give a null status array.
        this.dashValueMap = new LinkedHashMap<>();
        for (Key key : allStatusKeys) {
            this.dashValueMap.put(key, new MTStatus[]{EMPTY_STATUS_VALUE});
        }
    }

    @Override
    public void init() {
        // Ownerships go first so that the owned parameters are published before any interest can
        // lead to updated writing to them.
        publishOwnerships();
        publishInterests();
    }

    @Override
    public String getInfo() {
        return null;
    }

    /**
     * Publish ownerships for dashboard parameters, gateway data, etc. <BR>
     */
    private void publishOwnerships() {

        // Ownership for internal gateway data
        UnitOfWork work = new UnitOfWork("GatewayDataUnit", Arrays.asList(GATEWAY_DATA.name()));
        // FORCE_SET is passed with most ownership requests here. The active-stream alarm request
        // near the end of this method passes no push strategy.
        getStateHandler().requestOwnership(Collections.singleton(work), PushStrategyType.FORCE_SET);

        //-----------------
        // Dashboard parameters
        addOwnedParameter(DASHBOARD_GATEWAY_STATUS, "Gateway Status");
        addOwnedParameter(DASHBOARD_SDI_STATUS, "SDI Input Status");
        addOwnedParameter(DASHBOARD_TEST_STATUS, "Operation Mode");
        addOwnedParameter(DASHBOARD_ETH1_STATUS, "Ethernet Port Status");
        addOwnedParameter(DASHBOARD_ETH2_STATUS, "Ethernet Port Status");
        //-----------------

        //-----------------
        // FIFO level (0-4)
        MTParameter param = (MTParameter) getStateHandler().get(RTPIN_FIFO_LEVEL.info());
        RuntimeMessage paramInfos = new RuntimeMessage();
        FeatureUtils.updateSliderInfo((MTSliderInfo) param.getValue(), IpGatewayConstants.PACKETS,
                IpGatewayConstants.RTPIN_FIFO_LEVEL_NOMINAL_VALUE, IpGatewayConstants.RTPIN_FIFO_LEVEL_FAST_STEP);
        paramInfos.addParameter(RTPIN_FIFO_LEVEL.info(), param);
        // The unit of work covers exactly the keys placed in paramInfos, which is only the FIFO
        // info key, so ownership and the following set stay in step.
        work = new UnitOfWork("UNIT_OF_WORK_RTPIN_FIFO_LEVEL_INFO", new ArrayList<>(paramInfos.getAllParameters().keySet()));
        // Ownership of the FIFO info key is requested before the set on the next line writes to
        // it.
        getStateHandler().requestOwnership(Collections.singleton(work), PushStrategyType.FORCE_SET);
        getStateHandler().set(paramInfos);
        //-----------------

        //-----------------
        // Operation mode
        getStateHandler().requestOwnership(Collections.singleton(new UnitOfWork("OWNED_OPERATION_MODE_UNIT_OF_WORK", Arrays.asList(IpGatewayConstants.OPERATION_MODE.name()))),
                PushStrategyType.FORCE_SET);
        //-----------------
        // Alarm active streams
        List<String> activeStreamAlarmKeys = new ArrayList<>();
        // ALARM_ACTIVE_STREAMS here, and ACTIVE_STREAMS in publishInterests, need at least
        // MAX_NUMBER_OF_GATEWAYS entries, or array access throws.
        for (int i = 0; i < IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS; i++) {
            activeStreamAlarmKeys.add(ALARM_ACTIVE_STREAMS[i].name());
        }
        UnitOfWork activeStreamAlarmUnitOfWork = new UnitOfWork("ActiveStreamAlarmUnitOfWork", activeStreamAlarmKeys);
        // One unit of work covers the alarm keys for all gateway rows together.
        getStateHandler().requestOwnership(Collections.singleton(activeStreamAlarmUnitOfWork));
        //-----------------
    }

    /**
     * Adds a new Owned parameter to the state handler
     *
     * @param statusKey Status key id
     * @param statusName Status user-friendly name
     */
    private void addOwnedParameter(final Key statusKey, final String statusName) {
        // Publishes a dashboard status as two owned keys. The info key holds an MTParameter
        // wrapping the status name and the status array from dashValueMap. The name key holds the
        // selected index, DASH_VALUE_INDEX.
        RuntimeMessage message = new RuntimeMessage();
        MTStatus[] statusValue = dashValueMap.get(statusKey);
        MTParameter param = new MTParameter(new MTStatusInfo(statusName, statusValue), 23, true, 1);
        UnitOfWork ownedInfo = new UnitOfWork("Owned: " + statusKey.info(), Arrays.asList(statusKey.info()));
        UnitOfWork ownedValue = new UnitOfWork("Owned: " + statusKey.name(), Arrays.asList(statusKey.name()));
        // Both ownerships are requested before the single set, which writes the info and the value
        // together in one message.
        getStateHandler().requestOwnership(Collections.singleton(ownedInfo), PushStrategyType.FORCE_SET);
        getStateHandler().requestOwnership(Collections.singleton(ownedValue), PushStrategyType.FORCE_SET);
        // Set values
        message.addParameter(statusKey.info(), param);
        message.addParameter(statusKey.name(), DASH_VALUE_INDEX);
        getStateHandler().set(message);
    }

    /**
     * Publishes the interests for getting notifications.
     */
    private void publishInterests() {
        // Each row gets its own interest group, named by the common prefix with the row number
        // appended, so updated can recover the row from the event id.
        for (int row = 0; row < IpGatewayConstants.MAX_NUMBER_OF_GATEWAYS; row++) {
            getStateHandler().addInterest(new UnitOfWork(IpGatewayConstants.INTEREST_GROUP_ACTIVE_STREAMS_STATUS + row,
                    Collections.singleton(ACTIVE_STREAMS[row].name())));
        }
        getStateHandler().addInterest(new UnitOfWork(IpGatewayConstants.INTEREST_GROUP_OPERATION_MODE,
                Collections.singleton(OPERATION_MODE.name())));
        getStateHandler().addInterest(new UnitOfWork(IpGatewayConstants.INTEREST_GROUP_GW_STATUS, Collections
                .singleton(GLOBAL_GATEWAY_STATUS.name())));
        getStateHandler().addInterest(new UnitOfWork(IpGatewayConstants.INTEREST_GROUP_SDI_STATUS,
                Collections.singleton(GLOBAL_SDI_INPUT_STATUS.name())));
        getStateHandler().addInterest(new UnitOfWork(IpGatewayConstants.INTEREST_GROUP_TEST_STATUS, Collections
                .singleton(GLOBAL_TEST_PATTERN_STATUS.name())));
        getStateHandler().addInterest(new UnitOfWork(IpGatewayConstants.INTEREST_GROUP_ETH1_STATUS, Collections
                .singleton(ETH1_STATUS.name())));
        // The ETH2 interest also watches the operation mode, so a mode change recomputes the ETH2
        // status and the event state carries the mode that computeAlarmStatusEth2 reads.
        getStateHandler().addInterest(new UnitOfWork(IpGatewayConstants.INTEREST_GROUP_ETH2_STATUS, Arrays.asList(ETH2_STATUS
                .name(), OPERATION_MODE.name())));
    }

    @Override
    public void requested(final StateChangeEvent event) {
        if (log.isDebugEnabled()) {
            log.debug("requested - " + event);
        }

        // Requests carry their payload under GATEWAY_DATA, and setNewValues republishes it.
        setNewValues(event.getId(), event.getState());
    }

    /**
     * Sets the values for the new event's parameters. <BR>
     *
     * @param workId Id of the requested unit of work
     * @param message Message holding the gateway data to set
     */
    private void setNewValues(final String workId, final RuntimeMessage message) {
        // The GATEWAY_DATA payload is a map from parameter key to value. Each entry becomes a
        // parameter of one message, so a single request can set many keys at once.
        @SuppressWarnings("unchecked")
        Map<String, Object> data = message.getParameterAs(GATEWAY_DATA.name());
        // Null and empty payloads are logged and dropped without any state change.
        if (data == null) {
            log.warn("setNewValues - Null data object for " + workId);
            return;
        }
        if (data.isEmpty()) {
            log.warn("setNewValues - Empty data object for " + workId);
            return;
        }

        RuntimeMessage updates = new RuntimeMessage(data);
        if (log.isDebugEnabled()) {
            log.debug("setNewValues - To set: " + updates.getAllParameters());
        }
        // The whole batch goes out in one set call rather than one call per key.
        getStateHandler().set(updates);
    }

    @Override
    public void updated(final StateChangeEvent event) {
        String workId = event.getId();
        // The prefix check comes before the exact-match checks. The rest of the id must parse as a
        // row number: for an id made of the prefix plus "3", row 3 is rebuilt. A non-numeric rest
        // throws NumberFormatException.
        if (workId.startsWith(IpGatewayConstants.INTEREST_GROUP_ACTIVE_STREAMS_STATUS)) {
            // Info about active streams has changed => calculate new alarm text
            dispatchActiveStreamAlarmMessage(Integer.parseInt(event.getId().substring(
                    IpGatewayConstants.INTEREST_GROUP_ACTIVE_STREAMS_STATUS.length())));
        } else if (IpGatewayConstants.INTEREST_GROUP_GW_STATUS.equals(workId)) {
            MTStatus statusParam = resolveAlarmValue(event.getState().getStringParameter(GLOBAL_GATEWAY_STATUS.name()),
                    GW_ALL_STATUSES);
            updateDashboardStatus(DASHBOARD_GATEWAY_STATUS, statusParam);
        } else if (IpGatewayConstants.INTEREST_GROUP_SDI_STATUS.equals(workId)) {
            MTStatus statusParam = resolveAlarmValue(event.getState().getStringParameter(GLOBAL_SDI_INPUT_STATUS
                    .name()), SDI_ALL_STATUSES);
            updateDashboardStatus(DASHBOARD_SDI_STATUS, statusParam);
        } else if (IpGatewayConstants.INTEREST_GROUP_TEST_STATUS.equals(workId)) {
            MTStatus statusParam = resolveAlarmValue(
                    event.getState().getStringParameter(GLOBAL_TEST_PATTERN_STATUS.name()),
                    TEST_ALL_STATUSES);
            updateDashboardStatus(DASHBOARD_TEST_STATUS, statusParam);
        } else if (IpGatewayConstants.INTEREST_GROUP_ETH1_STATUS.equals(workId)) {
            MTStatus statusParam = resolveAlarmValue(event.getState().getStringParameter(ETH1_STATUS.name()),
                    ETH_ALL_STATUSES);
            updateDashboardStatus(DASHBOARD_ETH1_STATUS, statusParam);
        } else if (IpGatewayConstants.INTEREST_GROUP_ETH2_STATUS.equals(workId)) {
            // ETH2 goes through its own helper because its status also depends on the operation
            // mode. ETH1 is mapped directly from its alarm string.
            MTStatus statusParam = computeAlarmStatusEth2(event, ETH2_STATUS.name(), ETH_ALL_STATUSES);
            updateDashboardStatus(DASHBOARD_ETH2_STATUS, statusParam);
        } else if (IpGatewayConstants.INTEREST_GROUP_OPERATION_MODE.equals(workId)) {
            // Any work id not matched above is only logged and changes nothing.
            changeOperationMode(event);
        } else {
            log.warn("updated - Unknown work id: " + workId);
        }
    }

    /**
     * Sets the operation mode enum on the state handler.
     *
     * @param event The state change event.
     */
    private void changeOperationMode(final StateChangeEvent event) {
        // The incoming mode value is converted to text and then to the OperationMode enum, and the
        // enum's name is published under the constants' OPERATION_MODE key. That key can differ
        // from the OPERATION_MODE key passed to the constructor, which is the one watched.
        OperationMode operationMode = OperationMode.toEnum(event.getState().getParameter(OPERATION_MODE.name())
                .toString());
        RuntimeMessage outMessage = new RuntimeMessage();
        outMessage.addParameter(IpGatewayConstants.OPERATION_MODE.name(), operationMode.getName());
        getStateHandler().set(outMessage);
    }

    /**
     * Compute the alarm status value for the gateway dashboard.
     *
     * @param event The alarm status change event.
     * @param eth2StatusKey Key of the ETH2 status alarm.
     * @param allStatusValues All possible status values.
     * @return The status value wrapped in a MTstatus instance.
     */
    private MTStatus computeAlarmStatusEth2(final StateChangeEvent event, final String eth2StatusKey, final MTStatus[] allStatusValues) {
        MTStatus statusParam;
        RuntimeMessage inMessage = event.getState();
        // The mode must be present in the event state, because equals is called on it.
        String operationMode = inMessage.getStringParameter(OPERATION_MODE.name());
        // With the mode "OFF", the ETH2 alarm string is ignored and ALARM_DISABLED is forced. With
        // ETH_ALL_STATUSES that gives index 0, the Disabled status.
        if (!operationMode.equals("OFF")) {
            statusParam = resolveAlarmValue(event.getState().getStringParameter(eth2StatusKey), allStatusValues);
        } else {
            statusParam = resolveAlarmValue("ALARM_DISABLED", allStatusValues);
        }
        return statusParam;
    }

    /**
     * Resolves a string value into an status value
     *
     * @param value String value of the status to resolve
     * @param allValues All possible status values where the result will be taken from
     * @return Status value based on the provided string value
     */
    private static MTStatus resolveAlarmValue(final String value, final MTStatus[] allValues) {
        MTStatus statusValue;
        // A switch on a null String throws NullPointerException, so callers must pass a value that
        // is present.
        switch (value) {
            case "ALARM_DISABLED":
                statusValue = allValues[0];
                break;
            case "ALARM_OFF":
                statusValue = allValues[1];
                break;
            case "ALARM_ON":
                statusValue = allValues[2];
                break;
            default:
                log.warn("resolveAlarmValue - Unknown value: " + value);
                // Unknown strings fall back to the shared empty status, not to an entry of
                // allValues, so with the Ethernet table an unknown string shows blank rather than
                // Disabled.
                statusValue = EMPTY_STATUS_VALUE;
                break;
        }
        return statusValue;
    }

    /**
     * Updates the status value of a valid dashboard status parameter
     *
     * @param statusKey Key used to access the status
     * @param statusParam The new status value to set
     */
    private void updateDashboardStatus(final Key statusKey, final MTStatus statusParam) {
        if (statusParam == null) {
            log.error("updateDashboardStatus - Null status parameter for key: " + statusKey);
        }
        RuntimeMessage outMessage = new RuntimeMessage();
        StateHandler stateHandler = getStateHandler();
        // Only an info parameter stored as an MTParameter holding an MTStatusInfo is updated. Any
        // other stored shape is skipped silently.
        Object paramInfo = stateHandler.get(statusKey.info());
        if (paramInfo instanceof MTParameter) {
            MTParameter parameter = (MTParameter) paramInfo;
            if (parameter.getValue() instanceof MTStatusInfo) {
                MTStatusInfo info = (MTStatusInfo) parameter.getValue();
                // Only the status numbers are compared. If the gateway status is currently 1 (ok)
                // and an ALARM_ON arrives, 3 differs from 1, so the slot is replaced and
                // republished. A repeated ALARM_ON compares 3 with 3 and sends nothing.
                if (info.status[DASH_VALUE_INDEX].status != statusParam.status) {
                    info.status[DASH_VALUE_INDEX] = statusParam;
                    // The whole info parameter, which carries the name and the status array, is
                    // republished under the info key. The value key stays at DASH_VALUE_INDEX.
                    outMessage.addParameter(statusKey.info(), paramInfo);
                    stateHandler.set(outMessage);
                }
            }
        }
    }

    /**
     * Dispatch an active stream alarm message.
     *
     * @param entryIndex The row to which the stream corresponds.
     */
    private void dispatchActiveStreamAlarmMessage(final int entryIndex) {
        // The row index must be within every per-row key array and within ALARM_ACTIVE_STREAMS, or
        // the array access throws.
        Key activeStreamAlarmKey = ALARM_ACTIVE_STREAMS[entryIndex];
        // The active-streams value is read as a String and converted into a list of Ethernet
        // interfaces.
        List<EthInterface> activeStreams = EthInterface.toEnums((String)getStateHandler().get(ACTIVE_STREAMS[entryIndex]
                .name()));
        // Address parts stored as a list are joined with dots, so a list [a, b, c, d] becomes
        // "a.b.c.d". Both addresses and both ports are read for every call, so all four values for
        // the row must be present even if only one interface is active.
        String eth1IpAddress = ((List<?>)getStateHandler().get(IP_ADDRESS[entryIndex]
                .name())).stream().map(b ->  b.toString()).collect(Collectors.joining("."));
        String eth2IpAddress = ((List<?>)getStateHandler().get(IP_ADDRESS_REDUNDANCY[entryIndex]
                .name())).stream().map(b ->  b.toString()).collect(Collectors.joining("."));
        String eth1IpPort = getStateHandler().get(IP_PORT[entryIndex].name()).toString();
        String eth2IpPort = getStateHandler().get(IP_PORT_REDUNDANCY[entryIndex].name()).toString();
        // When neither interface is active, the empty text is still published, which clears any
        // earlier alarm text for that row.
        String activeStreamsAlarmText = "";

        // Both interfaces are checked first so that a row streaming on both lists both endpoints,
        // each as address:port.
        if (activeStreams.contains(EthInterface.ETH1) && activeStreams.contains(EthInterface.ETH2)) {
            activeStreamsAlarmText = String.format("ETH1 (%s:%s) and ETH2 (%s:%s)",
                eth1IpAddress, eth1IpPort, eth2IpAddress, eth2IpPort);
        } else if (activeStreams.contains(EthInterface.ETH1)) {
            activeStreamsAlarmText = String.format("ETH1 (%s:%s)",
                eth1IpAddress, eth1IpPort);
        } else if (activeStreams.contains(EthInterface.ETH2)) {
            activeStreamsAlarmText = String.format("ETH2 (%s:%s)",
                eth2IpAddress, eth2IpPort);
        }

        RuntimeMessage message = new RuntimeMessage();
        // The text is published under the alarm key for this row, which publishOwnerships claimed.
        message.addParameter(activeStreamAlarmKey.name(), activeStreamsAlarmText);
        getStateHandler().set(message);
    }
}
