/*
 * One upload sample of bytes and elapsed value, stored by Gson under keys "b" and "e".
 */
package com.synerix.android.speedtest.lib.socket.upload

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class UploadTrafficSample(
    @SerializedName("b")
    val bytes: Long,
    @SerializedName("e")
    val elapsed: Long
) {
}
