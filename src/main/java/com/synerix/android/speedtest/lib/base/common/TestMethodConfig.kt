package com.synerix.android.speedtest.lib.base.common

import androidx.annotation.Keep

/**
 * TestMethodConfig: upload and download settings of one test method.
 */
@Keep
data class TestMethodConfig(
    val upload: SpeedTestConfig,
    val download: SpeedTestConfig
)
