/*
 * Decides whether a record's download speed, in Mbit/s, exceeds a limit chosen by network type.
 */
package com.synerix.android.speedtest.lite.base

import androidx.annotation.Keep
import com.synerix.android.speedtest.lite.store.room.Record

@Keep
data class RateStrategy1(
    val id: Int = 1,
    val minWifiSpeed: Int = 36,
    val minCellularSpeed: Int = 10
) {
    fun isSatisfied(result: Record): Boolean {
        // speeds are compared in Mbit/s
        return when (result.netType.toInt()) {
            // For example, downloadSpeed 1,500,000 gives 12.0, which is above 10; toInt truncates
            // before comparing.
            1 -> {
                (result.downloadSpeed * 8.0 / 1000000L).toInt() > minCellularSpeed
            }

            // Network type 0 always fails here.
            0 -> {
                false
            }

            else -> {
                (result.downloadSpeed * 8.0 / 1000000L).toInt() > minWifiSpeed
            }
        }
    }
}
