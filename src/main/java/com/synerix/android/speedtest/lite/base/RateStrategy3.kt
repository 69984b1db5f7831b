/*
 * Passes for successful records on nonzero network types above 1 Mbit/s while stored successes
 * stay at most maxShowTimes.
 */
package com.synerix.android.speedtest.lite.base

import androidx.annotation.Keep
import com.synerix.android.speedtest.lite.store.room.Record
import prefs.Prefs
import testflow.RateHelper

@Keep
data class RateStrategy3(
    val id: Int = 3,
    val maxShowTimes: Int = 3
) {
    fun isSatisfied(result: Record): Boolean {
        // For example, downloadSpeed 200,000 gives 1.6, which truncates to 1 and fails.
        return RateHelper.isSuccessful(result) &&
                Prefs.getPreferences(Prefs.INSTANCE).getInt("test_succeed_times", 0) <= maxShowTimes &&
                result.netType.toInt() != 0 &&
                (result.downloadSpeed * 8.0 / 1000000L).toInt() > 1
    }
}
