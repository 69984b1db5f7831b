package com.synerix.android.speedtest.lite.base

import androidx.annotation.Keep
import com.synerix.android.speedtest.lite.store.room.Record
import validation.RecordValidator
import preferences.SpHelper

@Keep
data class RateStrategy2(
    val id: Int = 2,
    val showAtSucceedTimes: Int = 1
) {
    /**
     * A missing success count reads as 0, so the default of 1 needs at least one stored success.
     */
    fun isSatisfied(result: Record): Boolean {
        return RecordValidator.isValid(result) &&
                SpHelper.prefs(SpHelper.instance).getInt("test_succeed_times", 0) >= showAtSucceedTimes
    }
}
