/*
 * One connectivity-detection entry with a url, content text and integer code, listed in
 * TestResource.connectivity.
 */
package com.synerix.android.speedtest.lib.base.model

import androidx.annotation.Keep

@Keep
data class ConnectDetectResource(
    val url: String,
    val content: String,
    val code: Int
)
