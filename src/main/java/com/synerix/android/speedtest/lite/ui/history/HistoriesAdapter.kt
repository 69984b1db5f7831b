/*
 * A RecyclerView adapter over the mutable list it owns, one inflated row per record, with each
 * field formatted for display. It does not observe the database: whoever changes records must also
 * notify the adapter, or the rows stay stale.
 */
package com.synerix.android.speedtest.lite.ui.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.speedtest.lite.R
import com.synerix.android.speedtest.lite.store.room.Record
import java.text.DateFormat

/** One row per record: date, network, download and upload (Mbps) and ping. */
class HistoriesAdapter : RecyclerView.Adapter<HistoriesAdapter.RecordHolder>() {
    val records: MutableList<Record> = ArrayList()

    /**
     * Looks up the row's five text views once per holder; the !! makes a layout that lacks one of
     * these ids fail when the holder is created, not when it is bound.
     */
    class RecordHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date = view.findViewById<TextView>(R.id.historyDate)!!
        val network = view.findViewById<TextView>(R.id.historyNetwork)!!
        val download = view.findViewById<TextView>(R.id.historyDownload)!!
        val upload = view.findViewById<TextView>(R.id.historyUpload)!!
        val ping = view.findViewById<TextView>(R.id.historyPing)!!
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecordHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false))

    override fun onBindViewHolder(holder: RecordHolder, position: Int) {
        val record = records[position]
        val res = holder.itemView.resources
        // Uses the device's default locale and time zone.
        holder.date.text = DateFormat.getDateTimeInstance().format(record.date)
        holder.network.text = record.netName
        // speeds are stored in bytes per second
        holder.download.text = res.getString(R.string.history_download, record.downloadSpeed * 8 / 1e6)
        holder.upload.text = res.getString(R.string.history_upload, record.uploadSpeed * 8 / 1e6)
        // Ping is shown as stored, with no conversion.
        holder.ping.text = res.getString(R.string.history_ping, record.ping)
    }

    override fun getItemCount() = records.size
}
