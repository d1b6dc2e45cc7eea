package co.valmera.app.ui.common.offline.download

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ValmeraApplication
import co.valmera.stdy.R
import com.google.android.exoplayer2.offline.Download

/**
 * The offline downloads screen (from the homes' retry layout): the videos the player's download
 * manager holds on the device, with their state.
 */
class OfflineDownloadActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_download)
        supportActionBar?.setTitle(R.string.offline_downloads)
        val rows = ArrayList<String>()
        val manager = (application as ValmeraApplication).downloadManager
        if (manager != null) {
            manager.downloadIndex.getDownloads().use { cursor ->
                while (cursor.moveToNext()) {
                    val download = cursor.download
                    val state = when (download.state) {
                        Download.STATE_COMPLETED -> getString(R.string.download_state_completed)
                        Download.STATE_FAILED -> getString(R.string.download_state_failed)
                        else -> getString(R.string.download_state_pending)
                    }
                    rows.add("${download.request.id}\n$state")
                }
            }
        }
        findViewById<ListView>(R.id.lv_downloads).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
        findViewById<TextView>(R.id.tv_no_downloads).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }
}
