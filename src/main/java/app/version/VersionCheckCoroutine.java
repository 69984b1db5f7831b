/*
 * Coroutine body that decides whether the running version is live on the server. It splits the
 * version name into version and channel and returns early when a cached online version already
 * covers it. Otherwise it queries the server: an online version at or above the current one is
 * cached, and a lower one triggers AppVersionReporter. Every path ends with Unit, and network or
 * parse failures are swallowed.
 */
package app.version;

import functions.EventListener;

import builders.RequestBuilder;

import text.StringUtils;

import coroutines.CoroutineScope;

import http.HttpClient;
import http.MediaTypes;
import http.RequestBody;
import http.Response;
import http.ResponseBody;

import requests.Request;

import bodies.RequestBodies;

import media.MediaTypeParser;

import calls.RealCall;

import adapters.TextBindingAdapter;

import results.FailureChecks;

import android.content.Context;

import androidx.lifecycle.H_2;

import listeners.ReportListener;

import logtrees.TreeRegistry;

import java.util.regex.Pattern;

import org.json.JSONObject;

import base.ClientHolder;
import base.Unit;

import continuation.Continuation;

import suspend.SuspendImpl;

/**
 * Arity 2: invoked with a CoroutineScope and a Continuation.
 */
public final class VersionCheckCoroutine extends SuspendImpl implements EventListener {
    public final String versionName;
    public final Context context;
    public final ReportListener callback;
    public final String packageName;

    public VersionCheckCoroutine(String versionName, Context context, ReportListener callback, String packageName,
            Continuation continuation) {
        super(2, continuation);
        this.versionName = versionName;
        this.context = context;
        this.callback = callback;
        this.packageName = packageName;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation builds a fresh instance bound to the given continuation and runs its
        // body at once.
        return ((VersionCheckCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ReportListener callback = this.callback;
        String packageName = this.packageName;
        // The copy keeps the same four inputs and replaces only the continuation.
        return new VersionCheckCoroutine(versionName, context, callback, packageName, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value carries a failure, before any work is done.
        FailureChecks.throwOnFailure(obj);
        String versionName = this.versionName;
        // The version name has the form "<version>-<channel>".
        int dashIndex = StringUtils.indexOf(versionName, "-", 0, false, 6);
        Number versionEnd = dashIndex;
        if (dashIndex < 0) {
            versionEnd = null;
        }
        String currentVersion;
        if (versionEnd != null) {
            currentVersion = versionName.substring(0, versionEnd.intValue());
        } else {
            currentVersion = versionName;
        }
        // The same first-dash search as above, so version and channel are always split at one
        // point.
        int channelDashIndex = StringUtils.indexOf(versionName, "-", 0, false, 6);
        Number channelStart = channelDashIndex;
        if (channelDashIndex < 0) {
            channelStart = null;
        }
        String defaultUuid = "";
        String distChannel;
        if (channelStart != null) {
            distChannel = versionName.substring(channelStart.intValue() + 1);
        } else {
            distChannel = "";
        }
        Context context = this.context;
        String string = context.getSharedPreferences("sp_app_version_control", 0).getString("key_online_version", "");
        Unit unit = Unit.INSTANCE;
        // A cached online version that compares at or above the current one ends the check with no
        // network call. The message is logged either way.
        if (string != null && string.length() > 0) {
            boolean alreadyOnline = TextBindingAdapter.compareVersions(string, currentVersion) >= 0;
            // Tag the next log call on every planted tree.
            for (H_2 tree : TreeRegistry.trees) {
                ((ThreadLocal) tree.m).set("AppVersion");
            }
            H_2.s(new AlreadyOnlineMessage(string, currentVersion));
            if (alreadyOnline) {
                return unit;
            }
        }
        Response response;
        boolean isSuccessful;
        try {
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url("https://rs.appversions.example/appsOnlineVersions");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_package_name", this.packageName);
            jsonObject.put("app_dist_channel", distChannel);
            String json = jsonObject.toString();
            Pattern pattern = MediaTypes.PATTERN;
            RequestBody requestBody = RequestBodies.create(json, MediaTypeParser.parse("application/json; charset=utf-8"));
            ClientHolder clientHolder = AppVersionReporter.client;
            HttpClient httpClient = (HttpClient) AppVersionReporter.client.get();
            requestBuilder.method("POST", requestBody);
            Request request = requestBuilder.build();
            response = new RealCall(httpClient, request, false).execute();
            isSuccessful = response.isSuccessful();
        } catch (Exception unused) {
            return unit;
        }
        String message = response.message;
        int code = response.code;
        try {
            if (isSuccessful) {
                ResponseBody responseBody = response.body;
                // A null body parses "", which throws and is absorbed by the outer catch.
                JSONObject jSONObject = new JSONObject(responseBody != null ? responseBody.string() : "");
                if (jSONObject.optInt("code", -1) == 200) {
                    JSONObject optJSONObject = jSONObject.optJSONObject("data");
                    String optString = optJSONObject != null ? optJSONObject.optString("version") : null;
                    if (optString != null && optString.length() > 0) {
                        // Caching a version at or above the current one makes the early return
                        // above fire on later runs.
                        if (TextBindingAdapter.compareVersions(optString, currentVersion) >= 0) {
                            context.getSharedPreferences("sp_app_version_control", 0).edit()
                                    .putString("key_online_version", optString).apply();
                        } else {
                            // A missing or null stored value is treated as "", which always allows
                            // a report.
                            String string2 = context.getSharedPreferences("sp_app_version_control", 0)
                                    .getString("key_report_success_version", "");
                            if (string2 == null) {
                                string2 = "";
                            }
                            // Report only when this version has not been reported successfully yet.
                            if (string2.length() <= 0 || TextBindingAdapter.compareVersions(string2, currentVersion) < 0) {
                                H_2 logTree = AppVersionReporter.logTree;
                                // The uuid comes from the log tree when one is set and is ""
                                // otherwise. AppVersionReporter handles its own failures.
                                AppVersionReporter.reportChannelVersion(this.context, distChannel, this.packageName,
                                        currentVersion, logTree != null ? logTree.u() : defaultUuid);
                            }
                        }
                    } else {
                        Exception exception2 = new Exception("Online version is empty");
                    }
                } else {
                    Exception exception = new Exception("Error " + code + ": " + message);
                }
            } else {
                // Unsuccessful responses are closed here. Successful ones are not closed on this
                // path.
                response.close();
                Exception exception3 = new Exception("Http " + code + ": " + message);
            }
            return unit;
        } catch (Exception unused) {
        }
        // Reached only when response handling threw. The result is Unit, the same as every other
        // exit.
        return unit;
    }
}
