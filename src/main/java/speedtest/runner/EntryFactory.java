/*
 * Action whose create() returns a new object chosen by kind: 0 gives a DownloadTask, 1 a
 * LatencyTester, and any other value an UploadTask. The three shared instances cover these three
 * cases in that order.
 */
package speedtest.runner;

import callbacks.Action;

import lambda.ArityLambda;

import download.DownloadTask;

import app.latency.LatencyTester;

import upload.UploadTask;

public final class EntryFactory extends ArityLambda implements Action {
    public static final EntryFactory ENTRY_FACTORY = new EntryFactory(0, 0);
    public static final EntryFactory LOCAL_FACTORY = new EntryFactory(0, 1);
    public static final EntryFactory RESOURCE_FACTORY = new EntryFactory(0, 2);

    // selects which object create() builds
    public final int kind;

    public EntryFactory(int arity, int kind) {
        // The arity goes to ArityLambda and is separate from kind.
        super(arity);
        this.kind = kind;
    }

    @Override // callbacks.Action
    public final Object create() {
        switch (this.kind) {
            case 0:
                return new DownloadTask();
            case 1:
                return new LatencyTester();
            // RESOURCE_FACTORY's kind 2 lands here, as does any value other than 0 or 1.
            default:
                return new UploadTask();
        }
    }
}
