/*
 * Stand-in for the Algolia search client v3 (com.algolia.search.saas): one query addressed to
 * one index, as sent by Client.multipleQueriesAsync.
 */
package com.algolia.search.saas;

public class IndexQuery {
    final String indexName;
    final Query query;

    public IndexQuery(String indexName, Query query) {
        this.indexName = indexName;
        this.query = query;
    }
}
