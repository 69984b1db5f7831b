/*
 * Binds a HistoryItem's filterHistory LiveData to a RecyclerView showing a HistoriesAdapter.
 * setHistoryItem and LiveData change callbacks set bits in dirtyFlags under the object's lock and
 * ask for a rebind. executeBindings takes and clears the flags and moves the slot 0 observer when
 * the LiveData differs. It then copies the latest list into the adapter. The adapter and its
 * layout manager are created on the first bind and kept afterwards.
 */
package app.ui.result

import androidx.databinding.ViewDataBinding
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.speedtest.lite.R
import com.synerix.android.speedtest.lite.store.room.Record
import com.synerix.android.speedtest.lite.ui.history.HistoriesAdapter
import com.synerix.android.speedtest.lite.ui.history.HistoryItem

class ActivityHistoryBinding(
    view: View
) : ViewDataBinding(view, 1) {

    /**
     * Assigning this field directly sets no flag and requests no rebind. setHistoryItem does both.
     */
    @JvmField
    var historyItem: HistoryItem? = null

    val recyclerView: RecyclerView

    // 1: list data changed, 2: item set, 4: initial full bind
    private var dirtyFlags: Long = -1L

    init {
        // mapBindings fills two slots from the view tree: slot 0 holds a LinearLayout and slot 1
        // the RecyclerView, the order the casts below rely on.
        val objects = arrayOfNulls<Any>(2)
        mapBindings(view, objects, null, true)
        recyclerView = objects[1] as RecyclerView
        (objects[0] as LinearLayout).tag = null
        recyclerView.tag = null
        view.setTag(R.id.dataBinding, this)
        // Starting at 4 forces a full first bind, so the first pass of executeBindings() sees a nonzero mask and
        // sets up the adapter.
        synchronized(this) { dirtyFlags = 4L }
        requestRebind()
    }

    override fun executeBindings() {
        var historyFilterHistoryList: List<Record>? = null
        var local: Long
        // Flags are read and cleared together under the lock, so a change flagged after this point
        // stays set for the next pass.
        synchronized(this) {
            local = dirtyFlags
            dirtyFlags = 0L
        }
        val historyItem = historyItem

        // Any of the bits 1, 2 or 4 (mask 7) triggers the same full rebind; after setHistoryItem
        // the flags are 2, and 2 and 7 is 2.
        val hasBindings = (local and 7L) != 0L
        if (hasBindings) {
            val liveData: LiveData<List<Record>>? = historyItem?.filterHistory
            // The flag is set only while the observer is registered, and finally resets it even if
            // registerTo throws.
            mInLiveDataRegisterObserver = true
            try {
                if (liveData == null) {
                    mLocalFieldObservers[0]?.unregister()
                } else if (mLocalFieldObservers[0]?.target != liveData) {
                    mLocalFieldObservers[0]?.unregister()
                    registerTo(0, liveData, CREATE_LIVE_DATA_LISTENER)
                }
            } finally {
                mInLiveDataRegisterObserver = false
            }
            // May be null if the LiveData has not emitted yet.
            historyFilterHistoryList = liveData?.value
        }
        if (hasBindings) {
            with(recyclerView) {
                // The layout manager and adapter are created only on the first bind with no
                // adapter attached.
                if (adapter == null) {
                    layoutManager = LinearLayoutManager(context)
                    adapter = HistoriesAdapter()
                }
                val data = historyFilterHistoryList
                // A null list (not loaded yet) leaves the adapter's previous records in place.
                if (data != null) {
                    val historiesAdapter = adapter as HistoriesAdapter
                    // Clearing and then adding replaces the whole list, and notifyDataSetChanged
                    // redraws every row.
                    historiesAdapter.records.clear()
                    historiesAdapter.records.addAll(data)
                    historiesAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            // Any flag not yet consumed, including the initial 4, reports pending work.
            if (dirtyFlags == 0L) return false
        }
        return true
    }

    override fun onFieldChange(
        localFieldId: Int, value: Any?, fieldId: Int
    ): Boolean {
        // Only local field 0 is handled; that is the slot executeBindings() passes the filterHistory LiveData
        // to.
        if (localFieldId != 0) return false
        return onChangeHistoryItemHistoryFilterHistory(
            value as LiveData<*>?, fieldId
        )
    }

    private fun onChangeHistoryItemHistoryFilterHistory(
        liveData: LiveData<*>?, fieldId: Int
    ): Boolean {
        // Only field id 0 marks the list as changed; other ids set no flag and return false.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 1L
            }
            return true
        }
        return false
    }

    override fun setVariable(
        variableId: Int, value: Any?
    ): Boolean {
        // No variable id is accepted, so the item can only be set through setHistoryItem or the
        // field.
        return false
    }

    fun setHistoryItem(item: HistoryItem?) {
        historyItem = item
        synchronized(this) {
            dirtyFlags = dirtyFlags or 2L
        }
        notifyPropertyChanged(2)
        requestRebind()
    }
}
