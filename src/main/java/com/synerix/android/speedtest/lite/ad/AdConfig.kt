/*
 * Holds the list of ad entries as one configuration value.
 */
package com.synerix.android.speedtest.lite.ad

import androidx.annotation.Keep

@Keep
data class AdConfig(
    val adList: List<AdItem>
) {
    companion object
}
