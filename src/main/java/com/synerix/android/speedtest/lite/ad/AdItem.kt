/*
 * Describes one ad entry; only url is mutable, defaulting to null.
 */
package com.synerix.android.speedtest.lite.ad

import androidx.annotation.Keep

@Keep
data class AdItem(
    val id: String,
    val show: Int,
    val adType: Int,
    val adTag: String,
    var url: String? = null
)
