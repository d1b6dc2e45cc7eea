/*
 * Hosts a single StudyMaterialFragment under a toolbar titled with the folder name from the
 * intent. onCreate reads the optional batch and co-owner settings, the free-resource flag (true
 * when absent) and the id (-1 when absent), passes them to StudyMaterialFragment.newInstance, and
 * places the fragment in frame_layout. As the fragment's ResourceHost, it reports itself ready at
 * once, and onReady tells the fragment to reload its data.
 */
package co.valmera.app.ui.common.freeresources.studymaterial

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentTransaction
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceFragment
import co.valmera.stdy.R

class StudyMaterialActivity : BaseActivity(), StudyMaterialFragment.ResourceHost {

    /**
     * Kept so onReady reaches the same instance placed in the container; it stays null until
     * onCreate builds it.
     */
    private var fragment: StudyMaterialFragment? = null

    override fun getViewModel(): ActivityComponent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_material)
        val batch: BatchList? = if (this.intent.hasExtra("param_batch_details")) this.intent.getParcelableExtra(
            "param_batch_details"
        ) else null
        // Null when the extra is absent or holds null, and in that case the fragment gets no
        // co-owner settings.
        val coowner: BatchCoownerSettings? = if (this.intent.hasExtra("param_coowner_settings") && this.intent.getParcelableExtra<BatchCoownerSettings>(
                "param_coowner_settings"
            ) != null
        ) this.intent.getParcelableExtra("param_coowner_settings") else null
        val isFreeResource = this.intent.getBooleanExtra(
            "PARAM_IS_FREE_RESOURCE",
            true
        )
        val folderName = this.intent.getStringExtra("PARAM_FOLDER_NAME") ?: ""
        val id = this.intent.getIntExtra(
            "PARAM_ID",
            -1
        )
        setupToolbar(folderName)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragment = StudyMaterialFragment.newInstance(
            batch,
            coowner,
            isFreeResource,
            id
        )
        // The transaction goes on the back stack under AttendanceFragment.TAG, but onBackPressed
        // finishes the activity directly, so that entry is never popped on its own.
        transaction.replace(
            R.id.frame_layout,
            fragment!!,
            AttendanceFragment.TAG
        )
            .addToBackStack(AttendanceFragment.TAG)
        transaction.commit()
    }

    private fun setupToolbar(title: String) {
        setSupportActionBar(findViewById(R.id.toolbar))
        // supportActionBar is non-null here because setSupportActionBar was just called with the
        // layout's toolbar.
        supportActionBar!!.title = title
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow closes the activity the same way back does.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Always true, so any readiness check made through ResourceHost passes at once.
     */
    override fun isReady(): Boolean {
        return true
    }

    override fun onReady() {
        fragment?.refreshData()
    }

    override fun onBackPressed() {
        finish()
    }
}
