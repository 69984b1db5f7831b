package com.synerix.android.speedtest.lib.base.model

import androidx.annotation.Keep

/**
 * Latency measured against a host; -1 marks a value not yet known.
 */
@Keep
data class LatencyResult(
    var host: String = "",
    var externalIp: String = "",
    var ping: Int = -1,
    var jitter: Int = -1,
    var loss: Double = -1.0,
)
