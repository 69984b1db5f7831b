/*
 * Posts this app's package, channel, version and uuid as JSON to a version-reporting endpoint
 * through a shared HTTP client. It records the reported version in shared preferences when the
 * server confirms. Failures are swallowed and logged as warnings on every planted log tree.
 */
package app.version;

import builders.RequestBuilder;

import http.HttpClient;
import http.MediaTypes;
import http.RequestBody;
import http.Response;
import http.ResponseBody;

import requests.Request;

import bodies.RequestBodies;

import media.MediaTypeParser;

import calls.RealCall;

import android.content.Context;

import androidx.lifecycle.H_2;

import logtrees.TreeRegistry;

import java.io.EOFException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import base.ClientHolder;

public final class AppVersionReporter {
    public static H_2 logTree;
    /**
     * Shared with VersionCheckCoroutine, which reads its client through this holder too.
     */
    public static final ClientHolder client;

    static {
        ClientFactory factory = ClientFactory.INSTANCE;
        client = new ClientHolder(factory);
    }

    public static final void reportChannelVersion(Context context, String distChannel, String packageName,
            String appVersion, String uuid) throws EOFException, JSONException {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.url("https://rs.appversions.example/reportAppChannelVersion");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_package_name", packageName);
        jsonObject.put("app_dist_channel", distChannel);
        jsonObject.put("app_version", appVersion);
        jsonObject.put("app_uuid", uuid);
        String json = jsonObject.toString();
        Pattern pattern = MediaTypes.PATTERN;
        RequestBody requestBody = RequestBodies.create(json, MediaTypeParser.parse("application/json; charset=utf-8"));
        try {
            HttpClient httpClient = (HttpClient) client.get();
            requestBuilder.method("POST", requestBody);
            Request request = requestBuilder.build();
            Response response = new RealCall(httpClient, request, false).execute();
            ResponseBody body;
            // Success needs both an HTTP 2xx and a JSON "code" of 200. A null body parses "",
            // which throws JSONException and lands in the catch below.
            if (response.isSuccessful()
                    && new JSONObject((body = response.body) != null ? body.string() : "").optInt("code", -1) == 200) {
                // The stored version is what VersionCheckCoroutine compares against, so later
                // checks skip reporting this version again.
                context.getSharedPreferences("sp_app_version_control", 0).edit()
                        .putString("key_report_success_version", appVersion).apply();
            }
            // Reached only when nothing above threw. An exception after execute leaves the
            // response unclosed.
            response.close();
        } catch (Exception e) {
            // Tag the next log call on every planted tree.
            for (H_2 tree : TreeRegistry.trees) {
                ((ThreadLocal) tree.m).set("AppVersion");
            }
            if (TreeRegistry.trees.length > 0) {
                H_2[] trees = TreeRegistry.trees;
                String message = null;
                // The message is set on the first pass and reused, and each tree logs the
                // exception at priority 5.
                for (int i = 0; i < trees.length; i++) {
                    H_2 tree = trees[i];
                    if (message == null && TreeRegistry.trees.length > 0) {
                        message = "ReportAppChannelVersionTask failed";
                    }
                    tree.v(5, e, message);
                }
            }
        }
    }
}
