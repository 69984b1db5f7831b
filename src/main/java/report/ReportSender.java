/*
 * Sends report JSON by an asynchronous POST using a shared OkHttp client that is created on first
 * use. Every payload is logged first, whether or not it is sent.
 */
package report;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.io.IOException;

import logging.AppLogger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the SDK's report JSON to the report endpoint.
 */
public final class ReportSender {
    public static final Lazy client = LazyKt.lazy(OkHttpClient::new);
    /**
     * The report endpoint; nothing is sent while it is not set.
     */
    public static volatile String url;

    public static void send(String json) {
        // The volatile url is read once, so the null check and the request use the same value even
        // if url changes in the meantime.
        String endpoint = url;
        AppLogger.log("report: " + json);
        if (endpoint == null) {
            return;
        }
        Request request = new Request.Builder().url(endpoint)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8"))).build();
        ((OkHttpClient) client.getValue()).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.log("report failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status counts as done. The body is closed unread so the connection goes back
                // to the client.
                response.close();
            }
        });
    }
}
