/*
 * Fills in a missing network name and saves the record to the history database as a coroutine
 * body. invoke always runs a fresh copy made by create. The id returned by save is written back
 * onto the same record object, so every holder of it sees the database id.
 */
package storage;

import android.content.Context;

import com.synerix.android.speedtest.lite.store.room.Record;
import com.synerix.android.speedtest.lite.store.room.RecordDatabase;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Stores a record in the history, in the background; an unnamed network gets the given label.
 */
public final class RecordTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Record record;
    public final Context context;
    public final String label;

    public RecordTask(Record record, Context context, String label, Continuation completion) {
        super(2, completion);
        this.record = record;
        this.context = context;
        this.label = label;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RecordTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RecordTask(record, context, label, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Locking the record keeps the name fill, the save and the id write together against other
        // code that locks the same record.
        synchronized (record) {
            // Both null and empty count as unnamed. Any other name is kept, even one made only of
            // spaces.
            if (record.netName == null || record.netName.isEmpty()) {
                record.netName = label;
            }
            record.id = RecordDatabase.get(context).recordDao().save(record);
        }
        return Unit.INSTANCE;
    }
}
