/*
 * A view model whose only state is the live query of all records, created once with the model.
 */
package com.synerix.android.speedtest.lite.ui.history

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.synerix.android.speedtest.lite.store.room.Record
import com.synerix.android.speedtest.lite.store.room.RecordDatabase

/** The history screen's view model: the stored records, newest first. */
class HistoryItem(application: Application) : AndroidViewModel(application) {
    /**
     * Room runs the query off the main thread and delivers each list on it.
     */
    val filterHistory: LiveData<List<Record>> = RecordDatabase.get(application).recordDao().getAll()
}
