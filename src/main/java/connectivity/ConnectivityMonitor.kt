/*
 * Tracks whether the device is online and whether its active network type or VPN state has
 * changed, publishing both as LiveData. updateConnectivityState compares the current values with
 * the stored ones. When connectivity turns on, updateConnected probes the cached or freshly loaded
 * connectivity list. An atomic flag allows only one probe batch at a time, and
 * checkAllConnectivity clears it when its probes finish.
 */
package connectivity

import androidx.lifecycle.MutableLiveData
import app.speedtest.NetworkInfoProvider
import app.speedtest.ResourceCache
import com.synerix.android.speedtest.lib.base.model.ConnectDetectResource
import com.synerix.android.speedtest.lib.base.model.TestResource
import stats.SpeedStats
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal object ConnectivityMonitor {
    val connectedLiveData = MutableLiveData<Boolean>()
    val changedLiveData = MutableLiveData<Boolean>()
    var monitorListener: MonitorListener? = null
    var networkInfo: NetworkInfoProvider? = null

    var snapshotCache: SpeedStats? = null

    private val checking = java.util.concurrent.atomic.AtomicBoolean(false)
    private var lastStatus: Short = 0
    private var lastConnected: Boolean = false

    fun updateConnectivityState() {
        // Without a provider these default to 0 and false, which match the initial stored values,
        // so no change is reported.
        val nowStatus: Short = networkInfo?.getActiveNetworkType() ?: 0
        val nowVpn = (networkInfo?.isVpnActive() ?: false)
        if (lastStatus == nowStatus && lastConnected == nowVpn) {
            changedLiveData.i(false)
        } else {
            changedLiveData.i(true)
        }
        lastConnected = nowVpn
        lastStatus = nowStatus
    }

    suspend fun checkAllConnectivity(
        array: List<ConnectDetectResource>
    ) {
        // probe at most three endpoints in parallel, each limited to 3 s
        val result = array.asSequence().take(3).map {
            GlobalScope.async(Dispatchers.IO) {
                // A timed-out probe counts as false. For example, results of false, timeout and
                // true still publish true.
                val result = withTimeoutOrNull(3000) {
                    detect(it)
                }
                result ?: false
            }
        }.toList().awaitAll()
        // The flag is cleared before publishing, so a later updateConnected can start a new batch.
        checking.set(false)
        connectedLiveData.i(result.any { it })
    }

    fun updateConnected(connected: Boolean) {
        // A repeated value is ignored. A false value is published at once without probing.
        if (connectedLiveData.value == connected) return
        if (!connected) {
            connectedLiveData.i(connected)
            return
        }
        (ResourceCache.resourceData.value as TestResource?).let { res ->
            (res ?: ResourceCache.loadResource())?.connectivity?.let { list ->
                if (list.isNotEmpty()) {
                    GlobalScope.launch(Dispatchers.Default) {
                        // A call made while a batch is running is dropped. An empty list launches
                        // nothing.
                        if (checking.compareAndSet(false, true)) {
                            checkAllConnectivity(list)
                        }
                    }
                }
            }
        }
    }
}
