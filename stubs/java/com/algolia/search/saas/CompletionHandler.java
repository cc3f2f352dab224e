/*
 * Stand-in for the Algolia search client v3 (com.algolia.search.saas): the callback of an
 * asynchronous request, called on the main thread with the response or the error.
 */
package com.algolia.search.saas;

import org.json.JSONObject;

public interface CompletionHandler {
    void requestCompleted(JSONObject content, AlgoliaException error);
}
