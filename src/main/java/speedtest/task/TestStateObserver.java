/*
 * An androidx Observer whose behavior is chosen by mode. In mode 0 it treats the value as a
 * TestResource, stops observing ResourceCache.resourceData and launches TestSessionStarter on
 * GlobalScope. In any other mode it treats the value as a Boolean and refreshes ResourceCache when
 * that value is true.
 */
package speedtest.task;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import app.speedtest.ResourceCache;

import androidx.lifecycle.Observer;

import com.synerix.android.speedtest.lib.base.model.TestResource;

public final class TestStateObserver implements Observer {
    /**
     * 0 selects one-shot session start; any other value selects refresh on true.
     */
    public final int mode;

    public TestStateObserver(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onChanged(Object value) {
        switch (mode) {
            case 0:
                // start a session once, then stop observing
                TestResource resource = (TestResource) value;
                // Removing the observer before launching means later emissions cannot start more
                // sessions.
                ResourceCache.resourceData.removeObserver(this);
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TestSessionStarter(resource, null));
                break;
            default:
                // A false value does nothing, and a non-Boolean value fails the cast.
                if (((Boolean) value)) {
                    ResourceCache.refresh(true);
                }
        }
    }
}
