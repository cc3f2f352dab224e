/*
 * Stand-in for the Algolia search client v3 (com.algolia.search.saas; the served builds lack
 * Query.setClickAnalytics): a query is the set of search parameters that Client sends as the
 * "params" object of one request.
 */
package com.algolia.search.saas;

import java.util.LinkedHashMap;
import java.util.Map;

public class Query {
    final Map<String, Object> parameters = new LinkedHashMap<>();

    public Query() {
    }

    public Query(String query) {
        setQuery(query);
    }

    public Query setQuery(String query) {
        parameters.put("query", query);
        return this;
    }

    public Query setFilters(String filters) {
        parameters.put("filters", filters);
        return this;
    }

    public Query setHitsPerPage(Integer hitsPerPage) {
        parameters.put("hitsPerPage", hitsPerPage);
        return this;
    }

    public Query setClickAnalytics(Boolean clickAnalytics) {
        parameters.put("clickAnalytics", clickAnalytics);
        return this;
    }
}
