/*
 * Stand-in for the Algolia search client v3 (com.algolia.search.saas; the served builds lack
 * Query.setClickAnalytics): sends the queries over HTTP to the search endpoint of the API
 * stand-in server and calls back on the main thread.
 *
 * Endpoint: the system property "bralemex.algolia.url", else the app's ApiClient base URL +
 * "algolia/queries". Request: POST {"requests":[{"indexName":..., "params":{"query":...,
 * "filters":..., "hitsPerPage":..., "clickAnalytics":...}}, ...], "strategy":"none"} with the
 * requests in list order. Answer expected: {"results":[{"hits":[...], "queryID":..., "query":...}, ...]}
 * in the same order; it is handed over as is.
 */
package com.algolia.search.saas;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;

public class Client {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public enum MultipleQueriesStrategy {
        NONE("none"), STOP_IF_ENOUGH_MATCHES("stopIfEnoughMatches");

        private final String value;

        MultipleQueriesStrategy(String value) {
            this.value = value;
        }
    }

    private final String applicationId;
    private final String apiKey;
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Client(String applicationId, String apiKey) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
    }

    public void multipleQueriesAsync(List<IndexQuery> queries, MultipleQueriesStrategy strategy,
                                     final CompletionHandler completionHandler) {
        JSONObject body = new JSONObject();
        try {
            JSONArray requests = new JSONArray();
            for (IndexQuery indexQuery : queries) {
                JSONObject request = new JSONObject();
                request.put("indexName", indexQuery.indexName);
                request.put("params", new JSONObject(indexQuery.query.parameters));
                requests.put(request);
            }
            body.put("requests", requests);
            body.put("strategy", strategy.value);
        } catch (JSONException e) {
            deliver(completionHandler, null, new AlgoliaException(e.getMessage(), e));
            return;
        }
        Request request = new Request.Builder()
                .url(queriesUrl())
                .header("X-Algolia-Application-Id", applicationId)
                .header("X-Algolia-API-Key", apiKey)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(completionHandler, null, new AlgoliaException(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    deliver(completionHandler, null, new AlgoliaException("HTTP " + response.code() + ": " + text, null));
                    return;
                }
                try {
                    deliver(completionHandler, new JSONObject(text), null);
                } catch (JSONException e) {
                    deliver(completionHandler, null, new AlgoliaException(e.getMessage(), e));
                }
            }
        });
    }

    private void deliver(final CompletionHandler completionHandler, final JSONObject content, final AlgoliaException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completionHandler.requestCompleted(content, error);
            }
        });
    }

    /**
     * The app's ApiClient is reached by name, so these stand-ins compile without the app.
     */
    private static String queriesUrl() {
        String url = System.getProperty("bralemex.algolia.url");
        if (url != null) {
            return url;
        }
        try {
            Retrofit retrofit = (Retrofit) Class.forName("com.bralemex.rest.ApiClient")
                    .getMethod("getClient", String.class).invoke(null, "en");
            return retrofit.baseUrl() + "algolia/queries";
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ApiClient base URL not reachable", e);
        }
    }
}
