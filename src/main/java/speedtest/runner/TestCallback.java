/*
 * Receives outcome events from a download or upload task and updates the matching shared state.
 * onProgress forwards interim speeds to the state's SpeedReporter, onCompletion reports the final
 * speed and ends the test, and onError ends it without reporting. Ending a test marks the task not
 * running, drops its callback, finishes the state and sends a success or fail analytics event
 * tagged with the protocol. Only a completed download then launches a TestBlock through Launcher.
 */
package speedtest.runner;

import callbacks.EventListener;

import async.Launcher;

import session.TestBlock;
import session.TestFlags;

import download.DownloadTask;

import ads.binder.Analytics;

import app.latency.state.DownloadState;
import app.latency.state.UploadState;
import app.latency.state.ProtocolType;

import report.SpeedReporter;

import upload.UploadTask;

import speedtest.sdk.SdkContext;

import android.os.BaseBundle;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TestCallback {
    // 0 = download test, anything else = upload test
    public final int kind;
    /**
     * Gives access to the holders so each branch reaches the task it started.
     */
    public final SpeedTestController owner;

    public TestCallback(SpeedTestController speedTestController, int i2) {
        this.kind = i2;
        this.owner = speedTestController;
    }

    /**
     * The exception is only printed, not passed on.
     */
    public final void onError(Exception exc) {
        switch (this.kind) {
            case 0: {
                String str = "======>catch.e: " + exc;
                System.out.println(str);
                DownloadTask downloadTask = (DownloadTask) this.owner.downloadHolder.get();
                // Marks the task idle and clears its callback before the state is finished.
                downloadTask.running = false;
                downloadTask.callback = null;
                DownloadState downloadState = DownloadState.INSTANCE;
                downloadState.finish();
                // The event depends on isReady after finish, not on the error itself, so an error
                // can still produce "test_download_success".
                boolean isReady = downloadState.isReady();
                String event = isReady ? "test_download_success" : "test_download_fail";
                EventListener eventListener = Analytics.eventListener;
                // With no analytics listener no event is sent, but the task and state are still
                // reset.
                if (eventListener != null) {
                    BaseBundle bundle = new Bundle();
                    // "socket" for Tcp, "http" for any other protocol.
                    bundle.putString("testMethod", SdkContext.protocol == ProtocolType.Tcp ? "socket" : "http");
                    eventListener.onEvent(event, bundle);
                }
                return;
            }
            // Every kind other than 0 is treated as upload.
            default: {
                String str2 = "======>catch.e: " + exc;
                System.out.println(str2);
                UploadTask uploadTask = (UploadTask) this.owner.uploadHolder.get();
                uploadTask.running = false;
                uploadTask.callback = null;
                UploadState uploadState = UploadState.INSTANCE;
                uploadState.finish();
                // As with download, success or failure comes from the state's readiness.
                boolean isReady2 = uploadState.isReady();
                String event2 = isReady2 ? "test_upload_success" : "test_upload_fail";
                EventListener eventListener2 = Analytics.eventListener;
                if (eventListener2 != null) {
                    BaseBundle bundle2 = new Bundle();
                    bundle2.putString("testMethod", SdkContext.protocol == ProtocolType.Tcp ? "socket" : "http");
                    eventListener2.onEvent(event2, bundle2);
                }
                return;
            }
        }
    }

    /**
     * j is the speed in bytes per second; 12,500,000 prints as 100.0 Mbps.
     */
    public final void onCompletion(long j, ArrayList arrayList) {
        String str = "http";
        int i2 = this.kind;
        switch (i2) {
            case 0: {
                StringBuilder sb = new StringBuilder("======>onCompletion.speed: ");
                // bytes per second to megabits per second
                sb.append(j / 125000.0f);
                sb.append(" Mbps");
                String sb2 = sb.toString();
                System.out.println(sb2);
                DownloadState downloadState = DownloadState.INSTANCE;
                // Without a reporter attached, the final figure is dropped but the test still
                // ends.
                SpeedReporter speedReporter = (SpeedReporter) downloadState.value;
                if (speedReporter != null) {
                    speedReporter.report(1.0f, j);
                }
                // Same teardown as onError, run after the final speed is reported.
                DownloadTask downloadTask = (DownloadTask) this.owner.downloadHolder.get();
                downloadTask.running = false;
                downloadTask.callback = null;
                downloadState.finish();
                boolean isReady = downloadState.isReady();
                String event = isReady ? "test_download_success" : "test_download_fail";
                EventListener eventListener = Analytics.eventListener;
                if (eventListener != null) {
                    BaseBundle bundle = new Bundle();
                    bundle.putString("testMethod", SdkContext.protocol == ProtocolType.Tcp ? "socket" : str);
                    eventListener.onEvent(event, bundle);
                }
                AtomicBoolean running = TestFlags.running;
                // Runs only after a download completes; the upload branch ends without launching
                // anything.
                Launcher.launch(null, new TestBlock(2, null), 3);
                return;
            }
            default: {
                StringBuilder sb3 = new StringBuilder("======>onCompletion.speed: ");
                sb3.append(j / 125000.0f);
                sb3.append(" Mbps");
                String sb4 = sb3.toString();
                System.out.println(sb4);
                UploadState uploadState = UploadState.INSTANCE;
                // Upload mirrors the download steps except for the launch at the end.
                SpeedReporter speedReporter2 = (SpeedReporter) uploadState.value;
                if (speedReporter2 != null) {
                    speedReporter2.report(1.0f, j);
                }
                UploadTask uploadTask = (UploadTask) this.owner.uploadHolder.get();
                uploadTask.running = false;
                uploadTask.callback = null;
                uploadState.finish();
                boolean isReady2 = uploadState.isReady();
                String event2 = isReady2 ? "test_upload_success" : "test_upload_fail";
                EventListener eventListener2 = Analytics.eventListener;
                if (eventListener2 != null) {
                    BaseBundle bundle2 = new Bundle();
                    bundle2.putString("testMethod", SdkContext.protocol == ProtocolType.Tcp ? "socket" : str);
                    eventListener2.onEvent(event2, bundle2);
                }
                return;
            }
        }
    }

    /**
     * Progress only prints and forwards the interim speed; the task and state are left unchanged.
     */
    public final void onProgress(long j) {
        switch (this.kind) {
            case 0: {
                StringBuilder sb = new StringBuilder("======>onProgress.speed: ");
                sb.append(j / 125000.0f);
                sb.append(" Mbps");
                String sb2 = sb.toString();
                System.out.println(sb2);
                // A null reporter means the interim speed is not shown anywhere but the console.
                SpeedReporter speedReporter = (SpeedReporter) DownloadState.INSTANCE.value;
                if (speedReporter != null) {
                    speedReporter.reportProgress(j);
                }
                return;
            }
            default: {
                StringBuilder sb3 = new StringBuilder("======>onProgress.speed: ");
                sb3.append(j / 125000.0f);
                sb3.append(" Mbps");
                String sb4 = sb3.toString();
                System.out.println(sb4);
                // The upload state's reporter gets the same interim value.
                SpeedReporter speedReporter2 = (SpeedReporter) UploadState.INSTANCE.value;
                if (speedReporter2 != null) {
                    speedReporter2.reportProgress(j);
                }
                return;
            }
        }
    }
}
