/*
 * Drops events older than the newest one already seen for the same event type and publisher. One
 * shared instance keeps the newest publish time per key across all calls, so the result of each
 * call depends on every earlier call.
 */
package com.midevik.app.nim.eventListener;

import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EventFilter {
    /**
     * Newest accepted publish time per type-and-publisher key. Entries are only added or raised,
     * never removed.
     */
    private Map<KeyModel, Long> timeFilter = new HashMap<>();
    private EventFilter() {}
    private static class Instance {
        private static EventFilter instance = new EventFilter();
    }
    public static EventFilter getInstance() {
        return Instance.instance;
    }

    /**
     * Returns null for null or empty input. Equal times pass, so for one key the times 100, 90,
     * 100 keep the first and third events.
     */
    public List<Event> filterOlderEvent(List<Event> events) {
        List<Event> out = null;
        if (events != null && !events.isEmpty()) {
            out = new ArrayList<>();
            for (Event event : events) {
                KeyModel key = new KeyModel(event.getEventType(), event.getPublisherAccount());
                long eventTime = event.getPublishTime();
                if (timeFilter.containsKey(key)) {
                    long lastEventTime = timeFilter.get(key);
                    if (eventTime < lastEventTime) {
                        continue;
                    }
                }
                timeFilter.put(key, eventTime);
                out.add(event);
            }
        }
        return out;
    }

    private static class KeyModel {
        private int eventType;
        private String id = "";

        public KeyModel(int eventType, String id) {
            this.eventType = eventType;
            this.id = id;
        }

        /**
         * Kept consistent with equals. A null id hashes to the event type alone.
         */
        @Override
        public int hashCode() {
            if (this.id == null) {
                return this.eventType;
            }
            return this.eventType + this.id.hashCode() * 32;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof KeyModel) {
                KeyModel other = (KeyModel) o;
                return this.eventType == other.eventType &&
                        (this.id == null ? other.id == null : this.id.equals(other.id));
            }
            return false;
        }
    }
}
