/*
 * Client proxy for a native-ad binder. Each getter sends a transaction code through
 * BinderProxy.transact, reads a binder from the reply and turns it into a local interface or a new
 * proxy. It recycles the reply before returning, so the result keeps only the binder.
 */
package ads.binder;

import video.VideoController;
import video.VideoControllerProxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class NativeAdProxy extends BinderProxy {
    public final VideoController getVideoController() throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        Parcel transact = transact(obtainParcel, 11);
        IBinder readStrongBinder = transact.readStrongBinder();
        int code = VideoControllerStub.code;
        VideoController videoController = null;
        // A null binder in the reply yields a null controller rather than an error.
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoController");
            // A same-process object is returned as is; otherwise a VideoControllerProxy wraps the
            // remote binder.
            if (queryLocalInterface instanceof VideoController) {
                videoController = (VideoController) queryLocalInterface;
            } else {
                videoController = new VideoControllerProxy(readStrongBinder);
            }
        }
        // Safe to recycle here because the binder has already been read out of the reply.
        transact.recycle();
        return videoController;
    }

    public final AttributionInfoProxy getAttributionInfo() throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        Parcel transact = transact(obtainParcel, 14);
        IBinder readStrongBinder = transact.readStrongBinder();
        AttributionInfoProxy attributionInfoProxy = null;
        // As above, a null binder yields null and a local object is reused before any proxy is
        // built.
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IAttributionInfo");
            if (queryLocalInterface instanceof AttributionInfoProxy) {
                attributionInfoProxy = (AttributionInfoProxy) queryLocalInterface;
            } else {
                attributionInfoProxy = new AttributionInfoProxy(readStrongBinder, "com.google.android.gms.ads.internal.formats.client.IAttributionInfo", 0);
            }
        }
        transact.recycle();
        return attributionInfoProxy;
    }

    public NativeAdProxy(IBinder iBinder, String str, int i2) {
        super(iBinder, str, i2);
    }
}
