/*
 * Analytics bundle writer that stores the captured network type under NetWorkType. 2 is written as
 * wifi, 1 as mobile, and any other value as its decimal string; for example, 0 becomes "0".
 */
package main;

import android.os.BaseBundle;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NetworkTypeBundleWriter extends Lambda implements Function1 {
    public final short networkType;

    public NetworkTypeBundleWriter(short s) {
        super(1);
        this.networkType = s;
    }

    @Override
    public final Object invoke(Object it) {
        BaseBundle onEvent = (Bundle) it;
        Intrinsics.checkNotNullParameter(onEvent, "$this$onEvent");
        short s = this.networkType;
        String objValueOf = s == 2 ? "wifi" : s == 1 ? "mobile" : String.valueOf(s);
        onEvent.putString("NetWorkType", objValueOf);
        return Unit.INSTANCE;
    }
}
