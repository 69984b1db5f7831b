/*
 * Singleton Kotlin lambda that fills an analytics event Bundle with one "content" entry, holding
 * the string form of ResultHolder.emptyResult, and returns Unit.
 */
package main;

import android.os.BaseBundle;
import android.os.Bundle;

import speedtest.sdk.ResultHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContentBundleWriter extends Lambda implements Function1 {
    public static final ContentBundleWriter INSTANCE = new ContentBundleWriter(1);

    @Override
    public final Object invoke(Object it) {
        BaseBundle onEvent = (Bundle) it;
        // A null bundle is rejected here, before anything is written to it.
        Intrinsics.checkNotNullParameter(onEvent, "$this$onEvent");
        onEvent.putString("content", ResultHolder.emptyResult.toString());
        return Unit.INSTANCE;
    }

    public ContentBundleWriter(int i) {
        super(i);
    }
}
