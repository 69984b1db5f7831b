package com.synerix.android.speedtest.lib.base.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * ping/upload/download: list of urls
 */
@Keep
data class TestResource(
    val ping: List<String>,
    val download: List<String>,
    val upload: List<String>,
    @SerializedName("connectivity_detects")
    val connectivity: List<ConnectDetectResource>
)
