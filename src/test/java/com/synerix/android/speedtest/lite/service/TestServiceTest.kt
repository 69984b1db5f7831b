/*
 * Runs full speed tests through a service hosted by TestNet, setting up each run the way the main
 * screen does. It checks that runs finish with their stored Record, that reports are sent, and
 * that a stop during the download keeps the upload from starting.
 */
package com.synerix.android.speedtest.lite.service

import app.latency.state.DownloadState
import app.latency.state.UploadState
import app.latency.state.LatencyResultState
import app.latency.state.LifecycleEvent
import app.latency.state.PayloadState
import app.latency.state.StateHolder
import app.speedtest.NetworkInfoProvider
import com.synerix.android.speedtest.lite.store.room.Record
import com.synerix.android.speedtest.lite.store.room.RecordDatabase
import connection.ServiceObserver
import connection.ServiceObservers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import runner.TestRunner
import storage.RecordTask
import support.TestNet
import support.TestNet.Companion.await
import testflow.TestStates
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TestServiceTest {
    private lateinit var service: TestService

    /** What the main screen's start (its event handler's mode 3) does. */
    @Suppress("UNCHECKED_CAST")
    private fun start(): Record {
        service.state.postValue(TestStates.RUNNING)
        // Old latency results and transfer states are cleared first, so the observers start this
        // run from empty values.
        LatencyResultState.EMPTY.events.setValue(null)
        LatencyResultState.EMPTY.value = LinkedHashMap<Any, Any>()
        UploadState.INSTANCE.release()
        DownloadState.INSTANCE.release()
        // The record starts with zero ping and speeds. The stages fill this same object, which the
        // test later compares with the stored row.
        val record = Record(Date(), 0, 0L, 0L, NetworkInfoProvider(service).activeNetworkType, null, null, null, 0, 480, null)
        // RecordTask saves the record in the background, with Unknown as the fallback network
        // name.
        GlobalScope.launch(block = RecordTask(record, service, "Unknown", null) as suspend CoroutineScope.() -> Unit)
        // FINISHED carries this record, so the finished state hands observers the run's own
        // result.
        TestStates.FINISHED.data = record
        // Observers are registered only on the first start, so every run in the loop shares one
        // set and each stage fires once.
        if (!service.started) {
            StateHolder.observe(PayloadState.EMPTY, service, ServiceObservers.payloadObserver)
            StateHolder.observe(LatencyResultState.EMPTY, service, ServiceObserver(service, 0))
            StateHolder.observe(DownloadState.INSTANCE, service, ServiceObservers.downloadObserver)
            StateHolder.observe(UploadState.INSTANCE, service, ServiceObserver(service, 1))
            service.started = true
        }
        TestRunner.start(PayloadState.EMPTY)
        return record
    }

    @Test
    fun runsFinishWithTheirStoredRecordAndAStopEndsARun() {
        TestNet().use { net ->
            service = net.hostTestService()
            val stored = ArrayList<Record>()
            // observeForever mirrors the table into stored, and index 0 is taken as the newest
            // record.
            RecordDatabase.get(service).recordDao().getAll().observeForever { stored.clear(); stored.addAll(it) }
            for (run in 1..2) {
                val record = start()
                assertTrue(service.isTestRunning)
                await { service.state.value == TestStates.RUNNING }
                await { service.state.value == TestStates.FINISHED }
                assertFalse(service.isTestRunning)
                assertEquals(record, TestStates.FINISHED.data)
                assertTrue(record.ping > 0 && record.downloadSpeed > 0 && record.uploadSpeed > 0)
                assertTrue(record.loss in 0f..100f)
                // The save runs in the background, so the loop waits until the row count matches
                // the run and the newest row shows this run's final upload speed.
                await { stored.size == run && stored[0].uploadSpeed == record.uploadSpeed }
                assertEquals(record.downloadSpeed, stored[0].downloadSpeed)
                assertEquals(record.ping, stored[0].ping)
            }
            // Each finished run sends one ResourceCheck and one ReportResult report, so two runs
            // give four. Each poll waits up to ten seconds.
            val reports = List(4) { net.reports.poll(10, TimeUnit.SECONDS) }
            assertEquals(2, reports.count { "\"ResourceCheck\"" in it })
            assertEquals(2, reports.count { "\"ReportResult\"" in it })

            // Events are cleared so that only the stopped run's events are checked.
            net.events.clear()
            start()
            // The stop comes after the download has begun, so this checks a stop in mid-run. No
            // upload start event may follow, and the state must stay STOPPED.
            await { DownloadState.INSTANCE.events.value == LifecycleEvent.Start }
            service.stopTest(false)
            await { service.state.value == TestStates.STOPPED }
            // longer than the download would have taken
            val later = System.currentTimeMillis() + 3000
            await { System.currentTimeMillis() > later }
            assertFalse("test_upload_start" in net.events)
            assertEquals(TestStates.STOPPED, service.state.value)
        }
    }
}
