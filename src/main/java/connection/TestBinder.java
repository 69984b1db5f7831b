/*
 * Carries the service instance to a client in the same process, which calls it through the public
 * field.
 */
package connection;

import android.os.Binder;

import com.synerix.android.speedtest.lite.service.TestService;

/**
 * What TestService hands to a client that binds it.
 */
public final class TestBinder extends Binder {
    public final TestService service;

    public TestBinder(TestService service) {
        this.service = service;
    }
}
