package app.speedtest3;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Coroutine body that keeps uploading to one host until the runner reports it is stopped.
 */
public final class UploadRetryJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String guid;
    public final String host;
    public final SpeedTestRunner speedTest;

    public UploadRetryJob(SpeedTestRunner uploadJob, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.speedTest = uploadJob;
        this.guid = str;
        this.host = str2;
    }

    /**
     * Runs a fresh copy's body directly and always returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((UploadRetryJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SpeedTestRunner speedTest = this.speedTest;
        return new UploadRetryJob(speedTest, this.guid, this.host, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The only exit is the stop check. A failed or finished upload is logged and restarted at
        // once, with no delay between attempts.
        while (true) {
                SpeedTestRunner speedTest = this.speedTest;
                if (speedTest.isStopped()) {
                    return Unit.INSTANCE;
                }
                try {
                    SpeedTestRunner.uploadToHost(speedTest, this.guid, this.host);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }
}
