package analytics;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Parameter writers for Analytics.logEvent.
 */
public final class EventParams {
    /**
     * Writes no parameters.
     */
    public static final Function1<Bundle, Unit> DEFAULT = bundle -> Unit.INSTANCE;
}
