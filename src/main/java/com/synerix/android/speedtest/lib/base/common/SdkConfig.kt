/*
 * Top-level SDK settings, holding only the per-method test configurations in a MethodSet.
 */
package com.synerix.android.speedtest.lib.base.common

import androidx.annotation.Keep

@Keep
data class SdkConfig(
    val methods: MethodSet
    )
