/*
 * Binder stub that receives custom-click calls. Transaction 1 reads a template-ad binder and a
 * string, turns the binder into a local interface or a proxy, and forwards both to the adapter's
 * onCustomClick through the MediationHolder's mediator.
 */
package ads.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class CustomClickStub extends BinderStub implements BinderInterface {
    public final MediationHolder callbackHolder;

    public CustomClickStub(MediationHolder mediationHolder) {
        super("com.google.android.gms.ads.internal.formats.client.IOnCustomClickListener");
        this.callbackHolder = mediationHolder;
    }

    @Override
    public final boolean onTransact(int i2, Parcel parcel, Parcel parcel2) {
        // Only transaction 1 is handled; other codes return false and write no reply.
        if (i2 != 1) {
            return false;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        NativeCustomTemplateAdProxy nativeCustomTemplateAdProxy = null;
        if (readStrongBinder != null) {
            // A same-process binder returns its local object; otherwise a new proxy wraps the raw
            // binder, and a null binder leaves the ad null.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
            if (queryLocalInterface instanceof NativeCustomTemplateAdProxy) {
                nativeCustomTemplateAdProxy = (NativeCustomTemplateAdProxy) queryLocalInterface;
            } else {
                nativeCustomTemplateAdProxy = new NativeCustomTemplateAdProxy(readStrongBinder);
            }
        }
        String readString = parcel.readString();
        // Run only after both values are read, so the check covers the whole request.
        ParcelUtil.enforceNoDataAvail(parcel);
        MediationHolder mediationHolder = this.callbackHolder;
        com.google.ads.mediation.e mediationListener = (com.google.ads.mediation.e) mediationHolder.mediator;
        // Without a mediator the click is dropped, but the reply below still reports success.
        if (mediationListener != null) {
            ClickWrapper clickWrapper;
            // the wrapper is created once per holder
            synchronized (mediationHolder) {
                clickWrapper = (ClickWrapper) mediationHolder.clickWrapper;
                // The first ad seen is cached, so later clicks reuse that wrapper and pass its ad
                // even when a different binder arrives.
                if (clickWrapper == null) {
                    clickWrapper = new ClickWrapper(nativeCustomTemplateAdProxy);
                    mediationHolder.clickWrapper = clickWrapper;
                }
            }
            MediationHolder mediationHolder2 = (MediationHolder) mediationListener.b;
            try {
                ((CustomClickListener) mediationHolder2.adapter).onCustomClick(clickWrapper.ad, readString);
            } catch (RemoteException e2) {
                AdLog.logException(e2);
            }
        }
        parcel2.writeNoException();
        return true;
    }
}
