/*
 * Passes for a successful record once the stored success count reaches showAtSucceedTimes.
 */
package com.synerix.android.speedtest.lite.base

import androidx.annotation.Keep
import com.synerix.android.speedtest.lite.store.room.Record
import prefs.Prefs
import testflow.RateHelper

@Keep
data class RateStrategy2(
    val id: Int = 2,
    val showAtSucceedTimes: Int = 1
) {
    fun isSatisfied(result: Record): Boolean {
        // A missing count reads as 0, so it fails under the default threshold of 1.
        return RateHelper.isSuccessful(result) &&
                Prefs.getPreferences(Prefs.INSTANCE).getInt("test_succeed_times", 0) >= showAtSucceedTimes
    }
}
