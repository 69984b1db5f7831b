package app.speedtest3;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import ads.binder.Analytics;

import android.os.Bundle;
import android.os.SystemClock;

import app.latency.state.UploadState;
import app.latency.state.ProtocolType;

import app.packetloss.TcpSpeedClient;

import com.synerix.android.speedtest.lib.socket.upload.UploadTrafficSample;

import com.google.gson.Gson;

import kotlin.text.StringsKt;

import speedtest.report.SpeedReporter;

import speedtest.sdk.ResultHolder;
import speedtest.sdk.SdkContext;

import com.google.gson.reflect.TypeToken;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.io.BufferedReader;
import java.lang.reflect.Type;

/**
 * Monitors upload speed over a separate stats connection to one host and feeds progress to the
 * reporter.
 */
public final class TcpUploadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String guid;
    public final String host;
    public final SpeedTestRunner runner;
    public final SpeedReporter speedCallback;

    /**
     * Argument order is host then guid, the reverse of UploadRetryJob.
     */
    public TcpUploadJob(String str, String str2, SpeedTestRunner uploadJob, SpeedReporter speedReporter, Continuation continuation) {
        super(2, continuation);
        this.host = str;
        this.guid = str2;
        this.runner = uploadJob;
        this.speedCallback = speedReporter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((TcpUploadJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TcpUploadJob(this.host, this.guid, this.runner, this.speedCallback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        TcpSpeedClient tcpSpeedClient = new TcpSpeedClient(this.host);
        try {
            // The greeting must be answered before the stats command is sent; sample lines are
            // read only after that.
            tcpSpeedClient.sendMessage("HI " + this.guid + "\n", true);
            TcpSpeedClient.receiveMessage(tcpSpeedClient);
            tcpSpeedClient.sendMessage(TcpSpeedClient.uploadStatsCommand, true);
            UploadTrafficSample previous = null;
            while (true) {
                String line = ((BufferedReader) tcpSpeedClient.reader.getValue()).readLine();
                // End of stream becomes an empty line so the blank check below ends the loop.
                if (line == null) {
                    line = "";
                }
                // Only lines that look like a JSON sample carrying byte and elapsed counters are parsed
                if (StringsKt.startsWith(line, "{", false) && StringsKt.contains(line, "\"b\":", false) && StringsKt.contains(line, "\"e\":", false)) {
                    Gson gson = (Gson) this.runner.gsonProvider.getValue();
                    Type type = (Type) this.runner.typeProvider.getValue();
                    UploadTrafficSample sample = (UploadTrafficSample) gson.fromJson(line, TypeToken.get(type));
                    // The first sample only sets the baseline, because speed needs two samples.
                    if (previous != null) {
                        // Taking elapsed as milliseconds, 2,500,000 more bytes over 500 more ms
                        // gives 5,000,000 bytes per second.
                        long elapsed = sample.getElapsed() - previous.getElapsed();
                        double bytesPerSecond = (sample.getBytes() - previous.getBytes()) * 1000.0 / elapsed;
                        SpeedReporter speedCallback = this.speedCallback;
                        // startTime is in nanoseconds. For example, 7,500 ms into a 15,000 ms
                        // duration gives 0.5.
                        SpeedTestRunner runner = this.runner;
                        // Share of the configured upload duration already spent, clamped to [0, 1]
                        float progress = (SystemClock.elapsedRealtimeNanos() - runner.startNanos) / 1000000L * 1.0F / runner.getUploadDuration();
                        if (progress < 0.0F) {
                            progress = 0.0F;
                        } else if (progress > 1.0F) {
                            progress = 1.0F;
                        }
                        speedCallback.report(progress, (long) bytesPerSecond);
                    }
                    previous = sample;
                }
                // A valid line is reported before this check. Stopping or a blank line sends a
                // final report at 1.0 with the last speed.
                if (StringsKt.isBlank(line) || this.runner.isStopped()) {
                    SpeedReporter speedCallback = this.speedCallback;
                    speedCallback.report(1.0F, speedCallback.getSpeed());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A broken stats connection or sample line ends at 1.0 with the speed so far.
            this.speedCallback.report(1.0F, this.speedCallback.getSpeed());
        } finally {
            // The socket is closed even when reading or parsing throws.
            tcpSpeedClient.close();
        }
        // Set after the socket is closed, whether or not any samples were read.
        this.runner.finished.set(true);
        UploadState uploadState = UploadState.INSTANCE;
        uploadState.finish();
        // The event name comes from the refreshed upload state, not from whether samples arrived.
        String event = uploadState.isReady() ? "test_upload_success" : "test_upload_fail";
        Function2 logger = Analytics.eventListener;
        if (logger != null) {
            Bundle bundle = new Bundle();
            // socket for the Tcp protocol, http for any other.
            bundle.putString("testMethod", SdkContext.protocol == ProtocolType.Tcp ? "socket" : "http");
            logger.invoke(event, bundle);
        }
        // Milliseconds from the runner's start to the end of monitoring, including close.
        ResultHolder.emptyResult.uploadDurationMillis = (SystemClock.elapsedRealtimeNanos() - this.runner.startNanos) / 1000000L;
        return Unit.INSTANCE;
    }
}
