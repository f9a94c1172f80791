package com.gv.card.service.features.ipgateway.util;

public class StreamingStates {


    public static int INPUT_OK = 0;
    public static int INACTIVE = 0x8000;
    public static int INPUT_INVALID = 0x02;
    public static int FORMAT_UNSUPPORTED = 0x04;
    public static int FORMAT_MISMATCH = 0x08;
    public static int SCAN_MISMATCH = 0x10;
    public static int NO_ROUTE_TO_HOST = 0x20;
    public static int ERRONEOUS_IP_ADDRESS = 0x40;
    public static int INTERFACE_LINK_IS_DOWN = 0x80;

    public static int[] INPUT_ERRORS = new int[]{INPUT_INVALID, FORMAT_UNSUPPORTED, FORMAT_MISMATCH, SCAN_MISMATCH};
    public static int[] OUTPUT_ERRORS = new int[]{NO_ROUTE_TO_HOST, ERRONEOUS_IP_ADDRESS, INTERFACE_LINK_IS_DOWN};

    private StreamingStates() {
    }

    /**
     *
     * @param state the state to be checked
     * @param states these are the state bits to be matched
     * @return true if any of the states is fully set in the state; a 0 entry matches only a state of 0
     */
    public static boolean hasStates(int state, int... states) {

        for (int theState : states) {
            // A zero entry is tested on its own because zero masked with any state is zero and
            // would otherwise match every state.
            if (theState == 0 && state == 0) {
                return true;
            }
            // Every bit of the entry must be set, so 0x0C matches only when FORMAT_UNSUPPORTED and
            // FORMAT_MISMATCH are both set.
            if (theState != 0 && (theState & state) == theState) {
                return true;
            }
        }
        // Reached also when no states are passed.
        return false;
    }



}
