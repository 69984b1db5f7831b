package speedtest.task;

import coroutines.DelayKt;

import app.speedtest.ResourceCache;

import androidx.lifecycle.B_2;
import androidx.lifecycle.Observer;

import com.synerix.android.speedtest.lib.base.model.TestResource;

public final class TestStateObserver implements Observer {
    public final int mode;

    public TestStateObserver(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onChanged(Object value) {
        // Mode 0 expects a TestResource value; any other mode expects a Boolean.
        switch (mode) {
            case 0:
                // start a session once, then stop observing
                TestResource resource = (TestResource) value;
                ResourceCache.resourceData.j(this);
                DelayKt.launch(null, new TestSessionStarter(resource, null), 3);
                break;
            default:
                // A false value does nothing; a null value throws when unboxed.
                if (((Boolean) value)) {
                    B_2 data = ResourceCache.resourceData;
                    ResourceCache.refresh(true);
                }
        }
    }
}
