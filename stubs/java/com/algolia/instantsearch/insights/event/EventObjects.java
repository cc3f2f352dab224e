/*
 * Stand-in for Algolia InstantSearch Insights (com.algolia.instantsearch.insights; no coordinate
 * served): the objects an analytics event is about.
 */
package com.algolia.instantsearch.insights.event;

import java.util.Arrays;

public abstract class EventObjects {

    public static class IDs extends EventObjects {
        private final String[] ids;

        public IDs(String... ids) {
            this.ids = ids;
        }

        @Override
        public String toString() {
            return "objectIDs" + Arrays.toString(ids);
        }
    }
}
