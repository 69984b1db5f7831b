package com.synerix.android.speedtest.lib.socket.upload

import androidx.annotation.Keep
import json.JsonField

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
