/*
 * Shows the history screen: it inflates the layout itself, adds an up arrow to the action bar, and
 * hands the HistoryItem view model to the layout through ActivityHistoryBinding.
 */
package com.synerix.android.speedtest.lite.ui.history

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.ui.result.ActivityHistoryBinding
import com.synerix.android.speedtest.lite.R

/** The test history: the stored records, newest first, listed through the screen's binding. */
class HistoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated by hand so the same root view can be given to the binding below.
        val root = layoutInflater.inflate(R.layout.activity_history, null)
        setContentView(root)
        supportActionBar?.setTitle(R.string.history)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // ViewModelProvider keeps one HistoryItem per activity across configuration changes, so
        // the query is not rebuilt on rotation.
        ActivityHistoryBinding(root).setHistoryItem(ViewModelProvider(this).get(HistoryItem::class.java))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow reports android.R.id.home; finishing returns to the screen
        // below.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
