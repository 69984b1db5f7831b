/*
 * guid is volatile, so a new guid assigned on one thread is seen by every other reader, while
 * payload and result stay fixed from construction.
 */
package model;

import com.synerix.android.speedtest.lib.base.model.TestResource;

/**
 * One test session: its guid and the test resource it runs on.
 */
public final class StateEntry {
    public volatile String guid;
    public final TestResource payload;
    public final Object result;

    public StateEntry(String guid, TestResource payload, Object result) {
        this.guid = guid;
        this.payload = payload;
        this.result = result;
    }
}
