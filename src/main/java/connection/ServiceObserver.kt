/*
 * Chains a test's stages on the service side. The run's Record lives in TestStates.FINISHED.data;
 * each observer checks TestRunner.running and that record, writes its stage's result into it, and
 * reports to the runner. payloadObserver starts the latency test, mode 0 takes ping, jitter and
 * external IP and calls onResults, downloadObserver stores the download and calls onUpdate, mode 1
 * stores the upload and calls onComplete, and mode 2 stores the loss. finish and fail both stop
 * the runner, report and post FINISHED; only finish saves.
 */
package connection

import ads.binder.Analytics
import app.compat.AppUtils
import app.latency.state.LatencyResultState
import app.latency.state.LifecycleEvent
import app.latency.state.StateHolder
import app.latency2.latencyTest
import com.synerix.android.speedtest.lite.R
import com.synerix.android.speedtest.lite.service.TestService
import com.synerix.android.speedtest.lite.store.room.Record
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import model.StateEntry
import runner.TestRunner
import speedtest.report.SpeedReporter
import speedtest.sdk.Reporter
import storage.RecordTask
import testflow.TestStates
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The service's side of a run: when a stage's state changes it reads the stage's result into the
 * run's Record and starts the next stage. Mode 0 follows the latency (no reachable host ends the run
 * without a record), 1 the upload, 2 the packet loss, which ends the run.
 */
class ServiceObserver(private val service: TestService, private val mode: Int) : (StateHolder, Any?) -> Unit {
    override fun invoke(holder: StateHolder, value: Any?) {
        // Values that arrive after the run stopped are dropped.
        if (!TestRunner.running.get()) return
        // Without a record there is nothing to fill; fail clears it, so later values of a failed
        // run are ignored.
        val record = TestStates.FINISHED.data as? Record ?: return
        when (mode) {
            0 -> {
                val results = value as? Map<*, *>
                // An empty or missing map waits for the next change; a non-empty one while the
                // holder is not ready ends the run through fail.
                if (results.isNullOrEmpty()) return
                if (!holder.isReady) return fail(service)
                // The record takes the figures of the first positive latency result, not of value.
                val latency = LatencyResultState.EMPTY.findFirstPositive()
                record.ping = latency.ping
                record.jitter = latency.jitter
                record.externalIp = latency.externalIp
                TestRunner.runner.onResults(null)
            }
            1 -> {
                if (holder.events.getValue() != LifecycleEvent.End) return
                // value must be the SpeedReporter here; its speed is the upload's figure in bytes
                // per second.
                record.uploadSpeed = (value as SpeedReporter).getSpeed()
                TestRunner.runner.onComplete()
            }
            else -> {
                if (!holder.isReady) return
                // Taking any Number accepts whichever numeric type the loss state publishes.
                record.loss = (value as Number).toFloat()
                finish(service, record)
            }
        }
    }
}

object ServiceObservers {
    /**
     * A session with its test resource starts the latency test over the resource's ping hosts.
     */
    @JvmField
    val payloadObserver: (StateHolder, Any?) -> Unit = { holder, value ->
        if (TestRunner.running.get() && holder.isReady) {
            // value must be a StateEntry; its payload is the test resource.
            val resource = (value as StateEntry).payload
            // GlobalScope is tied to no screen or service, so the test is not cancelled with them;
            // the IO dispatcher keeps the network work off the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                latencyTest(resource, Analytics.downloadParallel()) { results ->
                    LatencyResultState.EMPTY.value = results
                    LatencyResultState.EMPTY.notifyChanged()
                }
            }
        }
    }

    /**
     * The download's end starts the upload.
     */
    @JvmField
    val downloadObserver: (StateHolder, Any?) -> Unit = { holder, value ->
        val record = TestStates.FINISHED.data as? Record
        if (TestRunner.running.get() && record != null && holder.events.getValue() == LifecycleEvent.End) {
            // Only the download's End event counts; earlier events leave the record untouched.
            record.downloadSpeed = (value as SpeedReporter).getSpeed()
            TestRunner.runner.onUpdate(null)
        }
    }
}

/**
 * Ends a run that cannot go on: the record is cleared so no later observer writes into it, reports
 * are sent without a result, and FINISHED is posted with no data.
 */
private fun fail(service: TestService) {
    TestRunner.stop()
    TestStates.FINISHED.data = null
    report(null)
    // postValue lets this run from any thread.
    service.state.postValue(TestStates.FINISHED)
}

private fun finish(service: TestService, record: Record) {
    TestRunner.stop()
    // Network type 1 takes the carrier name as netName; other types keep the netName the record
    // already has.
    if (record.netType.toInt() == 1) record.netName = AppUtils.getCarrierName(service)
    // The first non-loopback IPv4 address on any interface; IPv6 addresses are skipped, and no
    // match or a null list gives an empty string.
    record.internalIp = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
        .flatMap { it.inetAddresses.toList() }
        .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress ?: ""
    @Suppress("UNCHECKED_CAST")
    val save = RecordTask(record, service, service.getString(R.string.unknown_network), null) as suspend CoroutineScope.() -> Unit
    // Saved on the IO dispatcher so the database write does not block the caller.
    GlobalScope.launch(Dispatchers.IO, block = save)
    // The save and the report are separate coroutines, so the report does not wait for the save.
    report(record)
    // FINISHED is posted with its data still holding this record, so an observer of the state can
    // read the result.
    service.state.postValue(TestStates.FINISHED)
}

/**
 * Sends the SDK reports of the run that ended.
 */
private fun report(record: Record?) = GlobalScope.launch(Dispatchers.IO) {
    // runCatching keeps a failed report from crashing the coroutine; the failure is only printed.
    runCatching {
        // The resource check is reported for every run, the result only when there is a record.
        Reporter.reportResourceCheck()
        if (record != null) Reporter.reportResult(record.ping, record.downloadSpeed, record.uploadSpeed, null, null)
    }.onFailure { it.printStackTrace() }
}
