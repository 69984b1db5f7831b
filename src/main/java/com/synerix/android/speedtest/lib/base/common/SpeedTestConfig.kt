package com.synerix.android.speedtest.lib.base.common

import androidx.annotation.Keep

/**
 * SpeedTestConfig: describes how much bandwidth to pull down or push up, and
 * how often to record it.
 *
 * sampleCount: number of sample points to record.
 *
 * sampleIntervalMillis: how often to record results.
 *
 * maxTotalTransferBytes: stop after this many bytes have been transferred.
 *   -1 when not set.
 *
 * durationMillis: how long of a period to attempt the given test.
 *   -1 when not set.
 */
@Keep
data class SpeedTestConfig(
    val sampleCount: Int = -1,
    val sampleIntervalMillis: Long = -1,
    val maxTotalTransferBytes: Long = -1,
    val durationMillis: Long = -1,
)
