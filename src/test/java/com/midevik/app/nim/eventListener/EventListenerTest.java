package com.midevik.app.nim.eventListener;

import com.netease.nimlib.sdk.event.model.Event;

import org.junit.Test;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class EventListenerTest {

    @Test
    public void olderEventsOfTheSameTypeAndPublisherAreDropped() {
        List<Event> in = asList(new Event(1, "p", 10), new Event(1, "p", 9), new Event(1, "p", 10),
                new Event(2, "p", 1), new Event(1, "q", 1), new Event(1, "p", 11));
        assertEquals(asList(in.get(0), in.get(2), in.get(3), in.get(4), in.get(5)),
                EventFilter.getInstance().filterOlderEvent(in));
    }

    @Test
    public void onlineStateCodesMapZeroOneAndTwoOnly() {
        assertEquals(asList(null, OnlineStateCode.Online, OnlineStateCode.Busy, OnlineStateCode.Offline, null),
                asList(OnlineStateCode.getOnlineStateCode(-1), OnlineStateCode.getOnlineStateCode(0),
                        OnlineStateCode.getOnlineStateCode(1), OnlineStateCode.getOnlineStateCode(2),
                        OnlineStateCode.getOnlineStateCode(3)));
    }
}
