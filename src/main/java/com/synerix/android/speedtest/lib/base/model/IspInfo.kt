/*
 * Pairs an IP address string with an ISP name string.
 */
package com.synerix.android.speedtest.lib.base.model

import androidx.annotation.Keep

@Keep
data class IspInfo(
    val ipAddress: String,
    val ispName: String
)
