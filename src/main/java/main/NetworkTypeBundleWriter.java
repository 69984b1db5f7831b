package main;

import android.os.BaseBundle;
import android.os.Bundle;

import C3.l_2;

/**
 * Event writer that stores the network type under "NetWorkType".
 */
public final class NetworkTypeBundleWriter extends D3.j_2 implements l_2 {
    public final short networkType;

    public NetworkTypeBundleWriter(short s) {
        super(1);
        this.networkType = s;
    }

    @Override
    public final Object g(Object it) {
        BaseBundle onEvent = (Bundle) it;
        D3.i_2.f(onEvent, "$this$onEvent");
        short s = this.networkType;
        // 2 maps to "wifi" and 1 to "mobile"; any other value is written as its number, e.g. 0 as
        // "0".
        String objValueOf = s == 2 ? "wifi" : s == 1 ? "mobile" : String.valueOf(s);
        onEvent.putString("NetWorkType", objValueOf);
        return r3.i_2.a;
    }
}
