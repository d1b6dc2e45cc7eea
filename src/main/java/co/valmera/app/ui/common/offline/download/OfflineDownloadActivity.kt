/*
 * Reads every download from the player's download index on an I/O thread and pairs each with the
 * content record stored under its request id. It then hands the list to show on the main thread.
 * show builds the labelled rows in the same order as the pairs, so a list position indexes
 * straight back into the pairs for the click handler. The subscription is kept so onDestroy can
 * dispose it and no result reaches a destroyed screen.
 */
package co.valmera.app.ui.common.offline.download

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.valmera.stdy.R
import com.google.android.exoplayer2.offline.Download
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The offline downloads screen (from the homes' retry layout): the videos the player's download
 * manager holds on the device, by their saved records' names, with their state; a downloaded one
 * plays in the offline player.
 */
class OfflineDownloadActivity : AppCompatActivity() {

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_download)
        supportActionBar?.setTitle(R.string.offline_downloads)
        val app = application as ValmeraApplication
        // the download index and the saved records are read off the main thread
        disposable = Observable.fromCallable {
            val saved = ArrayList<Pair<Download, ContentItem?>>()
            // use closes the cursor even when a record lookup throws.
            app.getDownloadManager().downloadIndex.getDownloads().use { cursor ->
                while (cursor.moveToNext()) saved.add(cursor.download to app.getDataRepository().getContentItem(cursor.download.request.id))
            }
            saved
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(::show)
    }

    private fun show(saved: List<Pair<Download, ContentItem?>>) {
        val rows = saved.map { (download, item) ->
            val state = when (download.state) {
                Download.STATE_COMPLETED -> getString(R.string.download_state_completed)
                Download.STATE_FAILED -> getString(R.string.download_state_failed)
                else -> getString(R.string.download_state_pending)
            }
            "${item?.contentName ?: download.request.id}\n$state"
        }
        val list = findViewById<ListView>(R.id.lv_downloads)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
        list.setOnItemClickListener { _, _, position, _ ->
            val (download, item) = saved[position]
            // Only a completed download with a saved record opens the player; any other tap does
            // nothing.
            if (item != null && download.state == Download.STATE_COMPLETED) startActivity(ExoPlayerActivity.createIntent(this, item))
        }
        findViewById<TextView>(R.id.tv_no_downloads).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
