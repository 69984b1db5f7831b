/*
 * Room access for the history: one insert and one observed query over the record table.
 */
package com.synerix.android.speedtest.lite.store.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RecordDao {
    /**
     * Stores a new record, or replaces the one with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long save(Record record);

    /**
     * Newest first; id breaks ties between equal dates, so the later insert comes first, and the
     * LiveData re-emits on every table change.
     */
    @Query("SELECT * FROM record ORDER BY date DESC, id DESC")
    LiveData<List<Record>> getAll();
}
