/*
 * Binder proxy with no methods of its own; it only passes its arguments to BinderProxy.
 */
package ads.binder;

import android.os.IBinder;
import android.os.IInterface;

public final class AdsServiceProxy extends BinderProxy implements IInterface {
    public AdsServiceProxy(IBinder iBinder, String str, int i2) {
        super(iBinder, str, i2);
    }
}
