/*
 * Collects per-resource test outcomes and builds JSON reports that ReportSender sends. The put
 * methods record, for each URL or host, a pair of the current protocol name and a validity code in
 * one of three lazily created maps. reportResourceCheck flattens those maps with toResourceList
 * and adds app and device identity. reportResult sends one measurement with network, Wi-Fi, device
 * and location fields. Both report methods go through buildReport and need SdkContext.appContext
 * set, because SdkInfo reads through it.
 */
package speedtest.sdk;

import kotlin.text.StringsKt;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.speedtest.NetworkInfoProvider;

import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import report.ReportSender;
import kotlin.jvm.internal.Intrinsics;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class Reporter {
    /**
     * Shared Gson and three result maps, each created once on first access by its ConfigValue
     * case; the maps live for the process, and entries stay until a later put overwrites them.
     */
    public static final Lazy gson;
    public static final Lazy pingResults;
    public static final Lazy uploadResults;
    public static final Lazy downloadResults;

    static {
        gson = LazyKt.lazy(ConfigValue.gson);
        pingResults = LazyKt.lazy(ConfigValue.pingResults);
        uploadResults = LazyKt.lazy(ConfigValue.uploadResults);
        downloadResults = LazyKt.lazy(ConfigValue.downloadResults);
    }

    /**
     * Wraps any payload in a two-key object, e.g. ("ResourceCheck", {app_id: "a"}) serializes to
     * {"report_type":"ResourceCheck","report_data":{"app_id":"a"}}.
     */
    public static String buildReport(String reportType, Map reportData) {
        String json = ((Gson)gson.getValue()).toJson(MapsKt.mapOf(new Pair("report_type", reportType), new Pair("report_data", reportData)));
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        return json;
    }

    public static void reportResourceCheck() throws EOFException {
        // Eight fixed slots; Kotlin's mapOf keeps insertion order, so the JSON keys follow the
        // slot order.
        Pair[] payloads = new Pair[8];
        String appId = SdkInfo.getAppId();
        payloads[0] = new Pair("app_id", appId);

        Object value = SdkInfo.androidId.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        payloads[1] = new Pair("uuid", (String)value);

        // country can be null when no TelephonyManager is available.
        String country = (String)SdkInfo.country.getValue();
        payloads[2] = new Pair("country", country);

        payloads[3] = new Pair("app_platform", "android");

        value = SdkInfo.versionName.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        payloads[4] = new Pair("app_version", (String)value);

        // Each map becomes a list of url, is_valid and test_method entries; the maps are read as
        // they are and are not cleared after sending.
        List resources = toResourceList((HashMap)downloadResults.getValue());
        payloads[5] = new Pair("download_resources", resources);

        resources = toResourceList((HashMap)uploadResults.getValue());
        payloads[6] = new Pair("upload_resources", resources);

        resources = toResourceList((HashMap)pingResults.getValue());
        payloads[7] = new Pair("ping_resources", resources);

        Map reportData = MapsKt.mapOf(payloads);

        String report = buildReport("ResourceCheck", reportData);
        ReportSender.send(report);
    }

    /**
     * Stores under url the pair (protocol, isValid), where protocol is SdkContext.protocol's enum
     * name lowercased with the root locale, e.g. Tcp gives "tcp"; a repeated url replaces the
     * earlier pair.
     */
    public static void putDownloadResult(String url, int isValid) {
        Intrinsics.checkNotNullParameter(url, "url");
        Map downloadMap = (HashMap)downloadResults.getValue();
        String protocol = SdkContext.protocol.name();
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        protocol = protocol.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(protocol, "toLowerCase(...)");

        Integer testResult = isValid;

        Pair payload = new Pair(protocol, testResult);
        downloadMap.put(url, payload);
    }

    /**
     * Same scheme as putDownloadResult, keyed by host in the ping map.
     */
    public static void putPingResult(String host, int isValid) {
        Map pingMap = (HashMap)pingResults.getValue();
        String protocol = SdkContext.protocol.name();
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        protocol = protocol.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(protocol, "toLowerCase(...)");

        Integer testResult = isValid;

        pingMap.put(host, new Pair(protocol, testResult));
    }

    /**
     * Same scheme as putDownloadResult, stored in the upload map.
     */
    public static void putUploadResult(String url, int isValid) {
        Intrinsics.checkNotNullParameter(url, "url");
        Map uploadMap = (HashMap)uploadResults.getValue();
        String protocol = SdkContext.protocol.name();
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        protocol = protocol.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(protocol, "toLowerCase(...)");

        Integer testResult = isValid;

        uploadMap.put(url, new Pair(protocol, testResult));
    }

    public static void reportResult(int ping, long downloadSpeed, long uploadSpeed, String isp, Location location) throws EOFException {
        Pair[] payloads = new Pair[16];

        Object value = SdkInfo.androidId.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        payloads[0] = new Pair("uuid", (String)value);

        value = SdkInfo.getAppId();
        payloads[1] = new Pair("app_id", value);

        value = SdkInfo.country.getValue();
        payloads[2] = new Pair("country", (String)value);

        // Without an ISP name, the SIM operator from SdkInfo.getSimOperator is used instead, which
        // can itself be null or "0000".
        if (isp == null) {
            isp = SdkInfo.getSimOperator(SdkContext.getContext());
        }
        payloads[3] = new Pair("isp", isp);

        // Active type 0 gives "NONET" and 2 gives "Wi-Fi". Type 1 maps the mobile generation 1 to
        // 4 to "2G", "3G", "4G" and "5G", and any other generation to "GPRS". Any other type
        // leaves "UNKNOWN". For example, type 1 with generation 3 gives "4G".
        Object network = "UNKNOWN";
        Context context = SdkContext.getContext();
        NetworkInfoProvider provider = new NetworkInfoProvider(context);
        int networkType = (short)provider.getActiveNetworkType();
        if (networkType != 0) {
            if (networkType != 1) {
                if (networkType == 2) {
                    network = "Wi-Fi";
                }
            } else {
                networkType = provider.getMobileGeneration();
                if (networkType != 1) {
                    if (networkType != 2) {
                        if (networkType != 3) {
                            if (networkType != 4) {
                                network = "GPRS";
                            } else {
                                network = "5G";
                            }
                        } else {
                            network = "4G";
                        }
                    } else {
                        network = "3G";
                    }
                } else {
                    network = "2G";
                }
            }
        } else {
            network = "NONET";
        }
        payloads[4] = new Pair("network", (String)network);

        // The service is requested from the application context; a result that is not a
        // WifiManager leaves ssid empty.
        value = SdkContext.getContext().getApplicationContext().getSystemService("wifi");
        boolean isWifiManager = value instanceof WifiManager;
        WifiManager wifiManager = null;
        if (isWifiManager) {
            wifiManager = (WifiManager) value;
        } else {
            wifiManager = null;
        }

        // Surrounding quotes are stripped; an "unknown ssid" placeholder is reported as empty.
        String ssid = "";
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String rawSsid = wifiInfo.getSSID();
                if (rawSsid != null && rawSsid.length() > 0) {
                    // For example, the raw value "\"Lab\"" becomes Lab, and an unquoted name is
                    // kept as it is.
                    if (StringsKt.startsWith(rawSsid, "\"", false) && StringsKt.endsWith(rawSsid, "\"", false)) {
                        ssid = rawSsid.substring(1, rawSsid.length() - 1);
                        Intrinsics.checkNotNullExpressionValue(ssid, "substring(...)");
                    } else if (!StringsKt.contains(rawSsid, "unknown ssid", false)) {
                        ssid = rawSsid;
                    }
                }
            }
        }
        payloads[5] = new Pair("ssid", ssid);

        value = SdkInfo.versionName.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        payloads[6] = new Pair("app_version", (String)value);

        String deviceInfo;
        deviceInfo = Build.MODEL;
        payloads[7] = new Pair("dev_model", deviceInfo);

        deviceInfo = Build.MANUFACTURER;
        payloads[8] = new Pair("dev_manufacturer", deviceInfo);

        payloads[9] = new Pair("os_name", "android");

        deviceInfo = Build.VERSION.RELEASE;
        payloads[10] = new Pair("os_version", deviceInfo);

        Double latitude;
        // A missing location reports 0.0 for both coordinates instead of leaving them out.
        if (location != null) {
            latitude = location.getLatitude();
        } else {
            latitude = 0.0;
        }
        payloads[11] = new Pair("latitude", latitude);

        Double longitude;
        if (location != null) {
            longitude = location.getLongitude();
        } else {
            longitude = 0.0;
        }
        payloads[12] = new Pair("longitude", longitude);

        // Speeds and ping are boxed and sent unchanged; no unit conversion happens here.
        Long download = downloadSpeed;
        payloads[13] = new Pair("download_speed", download);

        Long upload = uploadSpeed;
        payloads[14] = new Pair("upload_speed", upload);

        Integer pingValue = ping;
        payloads[15] = new Pair("ping", pingValue);

        String report = buildReport("ReportResult", MapsKt.mapOf(payloads));
        ReportSender.send(report);
    }

    /**
     * Turns url to (protocol, isValid) entries into maps, e.g. {"u1" → ("tcp", 1)} yields [{url:
     * "u1", is_valid: 1, test_method: "tcp"}]. Any exception, such as a value that is not a Pair,
     * makes the whole result an empty list rather than a partial one.
     */
    public static List toResourceList(HashMap map) {
        List result;
        try {
            Iterable entries = (Iterable)MapsKt.toList(map);
            // Capacity is preset to the entry count; collectionSizeOrDefault falls back to 10 only
            // for non-collections.
            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
            result = list;
            for (Object item : entries) {
                Pair entry = (Pair) item;
                Pair testResult = (Pair) entry.getSecond();
                list.add(MapsKt.mapOf(
                        new Pair("url", entry.getFirst()),
                        new Pair("is_valid", testResult.getSecond()),
                        new Pair("test_method", testResult.getFirst())
                ));
            }
        }
        catch (Throwable ex) {
            result = CollectionsKt.emptyList();
        }
        return result;
    }


}
