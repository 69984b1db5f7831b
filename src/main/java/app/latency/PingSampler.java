/*
 * Coroutine body that measures one host from a list. It adds one to state.sent and then makes four
 * attempts. Each attempt runs the system ping once and, when that yields no positive time, times a
 * TCP connect instead. It returns the smallest positive time in milliseconds as an Integer, or -1
 * if every attempt failed. state.sent is the only shared state it changes. There is no suspension
 * point, so the blocking process and socket waits hold whichever thread runs the body.
 */
package app.latency;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import probe.ConnectivityProbeTarget;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.text.StringsKt;
import kotlin.Unit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PingSampler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectivityProbeTarget state;
    public final List urls;
    public final int urlIndex;

    /**
     * urlIndex picks the entry of list to probe; create copies state, list and index into the new
     * instance.
     */
    public PingSampler(ConnectivityProbeTarget state, List list, int i, Continuation continuation) {
        super(2, continuation);
        this.state = state;
        this.urls = list;
        this.urlIndex = i;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Runs a fresh copy made by create with Unit as the input.
        return ((PingSampler) create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PingSampler(state, this.urls, this.urlIndex, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // urls must hold a String at urlIndex, because List.get throws for an index out of range.
        String str = (String) this.urls.get(this.urlIndex);
        // One ping sent per call; throws NullPointerException when state is null.
        state.sent.incrementAndGet();
        ArrayList arrayList = new ArrayList();
        // each round pings the host and falls back to a TCP connect on port 80
        for (int i = 0; i < 4; i++) {
            Intrinsics.checkNotNullParameter(str, "url");
            String url = StringsKt.startsWith(str, "http", false) ? str : "http://".concat(str);
            String iP;
            try {
                // A malformed string makes URI.create throw; the catch turns this into a null
                // host, so the ping is skipped.
                iP = URI.create(url).getHost();
            } catch (Exception e) {
                e.printStackTrace();
                iP = null;
            }
            String output = null;
            // A null or empty host leaves output null, which sends the attempt straight to the
            // socket fallback.
            if (iP != null && iP.length() != 0) {
                Process process = null;
                InputStream inputStream = null;
                BufferedReader bufferedReader = null;
                try {
                    // -c 1 sends a single echo and -w 1 caps the wait at one second.
                    process = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 1 ".concat(iP));
                    inputStream = process.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    // All stdout lines are joined with "\n" so the two parses below can search the
                    // whole text.
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                        sb.append("\n");
                    }
                    output = sb.toString();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    output = null;
                } finally {
                    // The process and both streams are released on every path, including when exec
                    // or a read throws.
                    if (process != null) {
                        process.destroy();
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                }
            }
            int roundTripMillis;
            if (output != null && output.length() != 0) {
                float lossPercent = -1.0F;
                if (output.length() != 0) {
                    // packet loss percentage between "received," and "packet"
                    try {
                        // Example: for "1 packets transmitted, 1 received, 0% packet loss",
                        // skipping the 9 characters of "received," leaves " 0% ". Removing "%"
                        // gives " 0 ", which Float.parseFloat reads as 0.0. When "received," is
                        // absent, indexOf returns -1, substring throws, and lossPercent stays -1.
                        String substring = output.substring(StringsKt.indexOf(output, "received,", 0, false));
                        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                        String lossText = substring.substring(9, StringsKt.indexOf(substring, "packet", 0, false));
                        Intrinsics.checkNotNullExpressionValue(lossText, "substring(...)");
                        lossPercent = Float.parseFloat(StringsKt.replace(lossText, "%", "", false));
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                }
                // The time is read only when the echo came back with 0% loss; a lost echo or a
                // parse failure leaves -1.
                if (lossPercent == 0.0F && output.length() != 0) {
                    // first value after "min/avg/max/mdev = " is the minimum round trip
                    try {
                        // Adding 19 skips "min/avg/max/mdev = ". Example: "rtt min/avg/max/mdev =
                        // 12.6/12.6/12.6/0.0 ms" splits on "/" to "12.6", which rounds to 13.
                        String rttText = output.substring(StringsKt.indexOf(output, "min/avg/max/mdev", 0, false) + 19);
                        Intrinsics.checkNotNullExpressionValue(rttText, "substring(...)");
                        float parseFloat = Float.parseFloat((String) StringsKt.split(rttText, new String[]{"/"}, false, 0).get(0));
                        if (Float.isNaN(parseFloat)) {
                            throw new IllegalArgumentException("Cannot round NaN value.");
                        }
                        // A sub-half-millisecond time such as 0.4 rounds to 0, which still counts
                        // as no time and triggers the fallback.
                        roundTripMillis = Math.round(parseFloat);
                    } catch (Exception e6) {
                        e6.printStackTrace();
                        roundTripMillis = -1;
                    }
                } else {
                    roundTripMillis = -1;
                }
            } else {
                roundTripMillis = -1;
            }
            // Fallback times a TCP connect to port 80 of the parsed host, with a 1500 ms timeout.
            if (roundTripMillis <= 0) {
                Socket socket = null;
                int elapsed = -1;
                try {
                    socket = new Socket();
                    long currentTimeMillis = System.currentTimeMillis();
                    // The connect waits at most 1500 ms, so each attempt can block for about a
                    // second of ping plus 1.5 s of connect.
                    socket.connect(new InetSocketAddress(iP, 80), 1500);
                    // A connect under one millisecond counts as 1 ms, so a connect that succeeds is never dropped.
                    elapsed = (int) Math.max(1L, System.currentTimeMillis() - currentTimeMillis);
                } catch (Exception e7) {
                    // a failed connect leaves this round at -1
                } finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (Exception e8) {
                            e8.printStackTrace();
                        }
                    }
                }
                roundTripMillis = elapsed;
            }
            // Only positive times are collected; attempts left at -1 add nothing.
            if (roundTripMillis > 0) {
                arrayList.add(Integer.valueOf(roundTripMillis));
            }
        }
        int fastest;
        // Example: attempts 13, -1, 11 and 12 keep [13, 11, 12] and return 11; four failures
        // return -1.
        if (!arrayList.isEmpty()) {
            Object min = Collections.min(arrayList);
            Intrinsics.checkNotNull(min);
            fastest = ((Number) min).intValue();
        } else {
            fastest = -1;
        }
        return new Integer(fastest);
    }
}
