/*
 * Groups the TCP and HTTP test settings, each holding upload and download configs.
 */
package com.synerix.android.speedtest.lib.base.common

import androidx.annotation.Keep

@Keep
data class MethodSet(
    val tcp: TestMethodConfig,
    val http: TestMethodConfig
)
