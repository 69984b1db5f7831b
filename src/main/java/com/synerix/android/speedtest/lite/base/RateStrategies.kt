/*
 * Groups the three rate strategy settings, each built from its own defaults when omitted.
 */
package com.synerix.android.speedtest.lite.base

import androidx.annotation.Keep

@Keep
data class RateStrategies(
    val strategy1: RateStrategy1 = RateStrategy1(),
    val strategy2: RateStrategy2 = RateStrategy2(),
    val strategy3: RateStrategy3 = RateStrategy3()
)
