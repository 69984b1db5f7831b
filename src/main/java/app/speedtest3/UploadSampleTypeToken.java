package app.speedtest3;

import com.synerix.android.speedtest.lib.socket.upload.UploadTrafficSample;

import com.google.gson.reflect.TypeToken;

/**
 * The subclass keeps UploadTrafficSample as a readable generic Type despite erasure.
 */
public final class UploadSampleTypeToken extends TypeToken<UploadTrafficSample> {
}
