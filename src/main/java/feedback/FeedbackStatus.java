/*
 * One LiveData for the whole process, so any component can observe or set the feedback screen's
 * open state.
 */
package feedback;

import androidx.lifecycle.MutableLiveData;

/**
 * Whether the feedback screen is open; the screen sets it to false when it is left by back or up.
 */
public final class FeedbackStatus extends MutableLiveData<Boolean> {
    public static final FeedbackStatus INSTANCE = new FeedbackStatus();
}
