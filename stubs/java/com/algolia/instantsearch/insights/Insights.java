/*
 * Stand-in for Algolia InstantSearch Insights (com.algolia.instantsearch.insights; no coordinate
 * served): click and conversion analytics. Nothing is sent anywhere; with logging enabled each
 * event is written to the log.
 */
package com.algolia.instantsearch.insights;

import android.content.Context;
import android.util.Log;

import com.algolia.instantsearch.insights.event.EventObjects;

import java.util.List;

public class Insights {
    private static final String TAG = "Insights";

    public static class Configuration {
        final int connectTimeoutInMilliseconds;
        final int readTimeoutInMilliseconds;

        public Configuration(int connectTimeoutInMilliseconds, int readTimeoutInMilliseconds) {
            this.connectTimeoutInMilliseconds = connectTimeoutInMilliseconds;
            this.readTimeoutInMilliseconds = readTimeoutInMilliseconds;
        }
    }

    private final String indexName;
    private String userToken;
    private int minBatchSize;
    private boolean enabled = true;
    private boolean loggingEnabled;

    private Insights(String indexName) {
        this.indexName = indexName;
    }

    public static Insights register(Context context, String appId, String apiKey, String indexName,
                                    Configuration configuration) {
        // Context, appId, apiKey and configuration are ignored here, and nothing is uploaded,
        // unlike the library, which sends events to Algolia's Insights service.
        return new Insights(indexName);
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setMinBatchSize(int minBatchSize) {
        // The batch size is only stored in this stub, whereas the library queues events and
        // uploads them in batches.
        this.minBatchSize = minBatchSize;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public void clickedAfterSearch(String eventName, String queryId, EventObjects objectIds, List<Integer> positions) {
        log("click", eventName, queryId, objectIds + " at " + positions);
    }

    public void convertedAfterSearch(String eventName, String queryId, EventObjects objectIds, long timestamp) {
        log("conversion", eventName, queryId, objectIds + " at " + timestamp);
    }

    private void log(String type, String eventName, String queryId, String details) {
        if (enabled && loggingEnabled) {
            Log.d(TAG, type + " \"" + eventName + "\" index=" + indexName + " user=" + userToken
                    + " queryID=" + queryId + " " + details);
        }
    }
}
