/*
 * Coroutine body that runs one repeated download from a single host for a SpeedTester. invoke
 * builds a fresh instance through create, carrying over the tester, guid and host, and then runs
 * invokeSuspend. That returns Unit at once if the tester is already stopped; otherwise it calls
 * SpeedTester.runDownload and prints and swallows any Exception, so the awaiting caller still gets
 * Unit.
 */
package app.speedtest2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RepeatDownloadJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String guid;

    public final String host;

    public final SpeedTester tester;

    public RepeatDownloadJob(SpeedTester tester, String guid, String host, Continuation continuation) {
        super(2, continuation);
        this.tester = tester;
        this.guid = guid;
        this.host = host;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RepeatDownloadJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RepeatDownloadJob(this.tester, this.guid, this.host, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the failure if the coroutine was resumed with one, before any work starts.
        ResultKt.throwOnFailure(obj);
        if (this.tester.isStopped()) {
            return Unit.INSTANCE;
        }
        try {
            SpeedTester.runDownload(this.tester, this.guid, this.host);
            return Unit.INSTANCE;
        } catch (Exception e) {
            e.printStackTrace();
            return Unit.INSTANCE;
        }
    }
}
