/*
 * Checks that StreamingStates.hasStates needs every bit of an entry in the value and gives false
 * when no entries are passed.
 */
package com.gv.card.service.features.ipgateway.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StreamingStatesTest {
    @Test
    public void zeroEntryMatchesOnlyZeroAndOtherEntriesNeedEveryBit() {
        assertTrue(StreamingStates.hasStates(0, StreamingStates.INPUT_OK));
        assertFalse(StreamingStates.hasStates(StreamingStates.INPUT_INVALID, StreamingStates.INPUT_OK));
        assertTrue(StreamingStates.hasStates(0x0C | 0x02, 0x0C));
        // 0x04 holds only one of 0x0C's two bits, so it fails.
        assertFalse(StreamingStates.hasStates(0x04, 0x0C));
        assertTrue(StreamingStates.hasStates(0x20, StreamingStates.OUTPUT_ERRORS));
        assertFalse(StreamingStates.hasStates(0x20));
    }
}
