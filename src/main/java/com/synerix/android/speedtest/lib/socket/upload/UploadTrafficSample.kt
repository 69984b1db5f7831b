package com.synerix.android.speedtest.lib.socket.upload

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonField

/**
 * Serialized keys are the single letters "b" and "e", so renaming them breaks existing payloads.
 */
@Keep
internal data class UploadTrafficSample(
    @JsonField("b")
    val bytes: Long,
    @JsonField("e")
    val elapsed: Long
) {
}
