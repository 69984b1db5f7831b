/*
 * Pairs the current strategy list, default containing 1, with all strategy settings.
 */
package com.synerix.android.speedtest.lite.base

import androidx.annotation.Keep

@Keep
data class RateConfig(
    val currentStrategies: List<Int> = listOf(1),
    val strategies: RateStrategies = RateStrategies()
)
