/*
 * Checks the history screen against a real Room database. Stored records must appear newest first
 * with their formatted speeds, and clearing the tables must empty the list. Statics are reset
 * around each test so every test opens its own database.
 */
package com.synerix.android.speedtest.lite.ui.history

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.speedtest.lite.R
import com.synerix.android.speedtest.lite.store.room.Record
import com.synerix.android.speedtest.lite.store.room.RecordDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import support.TestNet.Companion.await
import java.text.DateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {

    /**
     * The database and the view-model factory (which keeps the first Application it was given) are
     * statics that outlive a test's Application; each test starts without them, in its own data dir.
     */
    @Before
    @After
    fun resetStatics() {
        // The open database is closed before its field is nulled, so its connection does not
        // outlive the test.
        val database = RecordDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (database.get(null) as RecordDatabase?)?.close()
        database.set(null, null)
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Opens the history screen and runs the main looper until the stored records reached its list. */
    private fun open(): RecyclerView {
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        // The RecyclerView is the first child of the layout's root view group inside the content
        // frame.
        val list = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView
        val records = ViewModelProvider(activity).get(HistoryItem::class.java).filterHistory
        // Both the records LiveData and the adapter must be set before rows can be counted.
        await { records.value != null && list.adapter != null }
        return list
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun listsTheStoredRecordsNewestFirst() {
        val dao = RecordDatabase.get(RuntimeEnvironment.getApplication()).recordDao()
        // The newer record is 60,000 ms later, so it must be listed first.
        val older = Record(Date(1_700_000_000_000L), 23, 12_345_678L, 1_500_000L, 2, "home-wifi", "", "", 3, 0, null)
        val newer = Record(Date(1_700_000_060_000L), 41, 2_500_000L, 625_000L, 1, "carrier", "", "", 5, 0, null)
        // The saves run on a worker thread that is joined, since Room rejects main-thread queries
        // by default. Both records are stored before the screen opens.
        Thread { dao.save(older); dao.save(newer) }.apply { start(); join() }

        val list = open()
        await { list.childCount == 2 }
        val first = list.getChildAt(0)
        assertEquals(DateFormat.getDateTimeInstance().format(newer.date), text(first, R.id.historyDate))
        assertEquals("carrier", text(first, R.id.historyNetwork))
        // Each shown value is the stored number × 8 / 1,000,000 with one decimal, so 2,500,000
        // gives 20.0 and 625,000 gives 5.0.
        assertEquals("Download 20.0 Mbps", text(first, R.id.historyDownload))
        assertEquals("Upload 5.0 Mbps", text(first, R.id.historyUpload))
        assertEquals("Ping 41 ms", text(first, R.id.historyPing))
        val second = list.getChildAt(1)
        assertEquals(DateFormat.getDateTimeInstance().format(older.date), text(second, R.id.historyDate))
        assertEquals("home-wifi", text(second, R.id.historyNetwork))
        // 12,345,678 × 8 = 98,765,424, which rounds to 98.8.
        assertEquals("Download 98.8 Mbps", text(second, R.id.historyDownload))
        assertEquals("Upload 12.0 Mbps", text(second, R.id.historyUpload))
        assertEquals("Ping 23 ms", text(second, R.id.historyPing))

        // records that are gone leave the list empty
        Thread { RecordDatabase.get(RuntimeEnvironment.getApplication()).clearAllTables() }.apply { start(); join() }
        await { list.adapter!!.itemCount == 0 }
    }

    @Test
    fun noRecordsShowAnEmptyList() {
        val list = open()
        // With nothing stored, the adapter exists but has no items and no rows are laid out.
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(0, list.childCount)
    }
}
