package app.speedtest3;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

import com.google.gson.Gson;

public final class ServiceFactory extends Lambda implements Function0 {

    /**
     * The variant picks what create returns: 0 a Gson, 1 a generated token, anything else the
     * sample Type.
     */
    public static final ServiceFactory GSON = new ServiceFactory(0, 0);
    public static final ServiceFactory RANDOM_TOKEN = new ServiceFactory(0, 1);
    public static final ServiceFactory TYPE_HOLDER = new ServiceFactory(0, 2);

    public final int variant;

    public ServiceFactory(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return new Gson();
            case 1:
                // The alphabet has 62 characters, so the repeated string is 62 × 132 = 8,184
                // characters long.
                return StringsKt.repeat("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890", 132)
                        + "abcdefghijkl";
            default:
                return new UploadSampleTypeToken().getType();
        }
    }
}
