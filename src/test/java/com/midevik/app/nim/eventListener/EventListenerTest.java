/*
 * Checks that EventFilter drops an event whose third argument is below an earlier one with the
 * same first two (8 after 9) but keeps equal or higher ones, and that OnlineStateCode maps 0 to 2
 * onto its values in order and -1 or 3 onto null.
 */
package com.midevik.app.nim.eventListener;

import com.netease.nimlib.sdk.event.model.Event;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class EventListenerTest {

    @Test
    public void eventFilterAndOnlineStates() {
        Event[] in = {new Event(1, "p", 9), new Event(1, "p", 8), new Event(1, "p", 9), new Event(1, "p", 10),
                new Event(2, "p", 1), new Event(1, "q", 1)};
        assertEquals(asList(in[0], in[2], in[3], in[4], in[5]), EventFilter.getInstance().filterOlderEvent(asList(in)));
        for (int i = -1; i < 4; i++) {
            assertEquals(i < 0 || i > 2 ? null : OnlineStateCode.values()[i], OnlineStateCode.getOnlineStateCode(i));
        }
    }
}
