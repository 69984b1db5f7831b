/*
 * The Room database for the record table, built lazily as one instance per process. The class is
 * also its own type converter, so Date columns are stored as epoch milliseconds.
 */
package com.synerix.android.speedtest.lite.store.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import java.util.Date;

/**
 * The test history.
 */
@Database(entities = {Record.class}, version = 1, exportSchema = false)
@TypeConverters(RecordDatabase.class)
public abstract class RecordDatabase extends RoomDatabase {
    private static volatile RecordDatabase instance;

    public abstract RecordDao recordDao();

    public static RecordDatabase get(Context context) {
        // Double-checked locking: volatile lets the unlocked read see a fully built instance, and
        // the second check keeps two threads that both saw null from building twice.
        if (instance == null) {
            synchronized (RecordDatabase.class) {
                if (instance == null) {
                    // Holds the application context, so an activity passed in is not kept alive by
                    // the singleton.
                    instance = Room.databaseBuilder(context.getApplicationContext(), RecordDatabase.class, "records.db").build();
                }
            }
        }
        return instance;
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        // null maps to null both ways, so a record without a date stores SQL NULL.
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long millis) {
        return millis == null ? null : new Date(millis);
    }
}
