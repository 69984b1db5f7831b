package main;

import android.os.BaseBundle;
import android.os.Bundle;

import speedtest.sdk.ResultHolder;

import C3.l_2;

/**
 * Shared event writer that puts the empty result's text under "content".
 */
public final class ContentBundleWriter extends D3.j_2 implements l_2 {
    public static final ContentBundleWriter INSTANCE = new ContentBundleWriter(1);

    @Override
    public final Object g(Object it) {
        BaseBundle onEvent = (Bundle) it;
        D3.i_2.f(onEvent, "$this$onEvent");
        onEvent.putString("content", ResultHolder.emptyResult.toString());
        return r3.i_2.a;
    }

    public ContentBundleWriter(int i) {
        super(i);
    }
}
