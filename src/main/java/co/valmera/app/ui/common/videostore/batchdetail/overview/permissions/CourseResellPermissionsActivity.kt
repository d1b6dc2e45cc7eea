/*
 * Lists resell permissions passed in the intent, and its behaviour depends on an integer type.
 * Callers build the intent with newIntent, whose extra keys match the ones onCreate reads.
 * onCreate injects dependencies and then fills the adapter. The adapter reports taps through
 * onPermissionSelected, which logs an analytics event and, for type 0, shows a disclaimer with a
 * short vibration. For type 1 the done button returns the adapter's selected permissions to the
 * caller under the same list key with RESULT_OK.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics2
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.visible
import co.valmera.app.ui.common.widgets.decoration.DividerDecoration
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.ResellPermissionAdapter
import kotlinx.android.synthetic.main.activity_course_resell_permissions.*

class CourseResellPermissionsActivity : BaseActivity(), ResellPermissionAdapter.Listener {

    // Stays null when the extra is missing, in which case the adapter is left with its empty
    // starting list.
    private var permissionsList: ArrayList<ResellPermissionModel>? = null
    // Defaults to 0 when absent; it is only used in the analytics event.
    private var courseId: Int = 0
    private var courseName: String? = null
    // 1 means selection mode with a visible done button, and 0 means a tap shows the disclaimer;
    // any other value does neither.
    private var type: Int = 0
    // Assigned only when the extra exists; setupToolbar falls back to a default string when it is
    // null or empty.
    private var title: String? = null
    private var adapter: ResellPermissionAdapter? = null


    companion object {
        /**
         * The keys written here are the ones onCreate reads back, so renaming one requires the
         * same change in both places.
         */
        fun newIntent(context: Context, courseId: Int, courseName: String, title: String, courseResellList: ArrayList<ResellPermissionModel>, type: Int): Intent {
            val intent = Intent(context, CourseResellPermissionsActivity::class.java)
            intent.putExtra("PARAM_COURSE_ID", courseId)
            intent.putExtra("PARAM_COURSE_NAME", courseName)
            intent.putExtra("PARAM_TITLE", title)
            intent.putExtra("PARAM_TYPE", type)
            intent.putExtra("PARAM_PERMISSIONS_LIST", courseResellList)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_resell_permissions)
        permissionsList = intent?.getParcelableArrayListExtra("PARAM_PERMISSIONS_LIST")
        courseId = intent.getIntExtra("PARAM_COURSE_ID", 0)
        type = intent.getIntExtra("PARAM_TYPE", 0)
        courseName = intent.getStringExtra("PARAM_COURSE_NAME")

        intent?.let {
            if (it.hasExtra("PARAM_TITLE")) {
                title = intent.getStringExtra("PARAM_TITLE")
            }
        }
        attachPresenter()
        setupViews()
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
    }

    private fun setupToolbar() {
        toolbar_permission_resell.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar_permission_resell)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Both null and "" fall back to the edit_permissions string.
        supportActionBar?.title = if (title.isNullOrEmpty()) this.getString(R.string.edit_permissions) else title
    }

    private fun setupViews() {
        setupToolbar()
        // The adapter starts empty and is filled through updateList. It receives this activity as
        // its Listener together with the type.
        adapter = ResellPermissionAdapter(this, arrayListOf(), this, type)
        rv_course_permissions.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_course_permissions.adapter = adapter
        val dividerDecoration = DividerDecoration(ContextCompat.getDrawable(this, R.drawable.divider)!!)
        rv_course_permissions.addItemDecoration(dividerDecoration)
        // Does nothing when no list was passed.
        permissionsList?.let { adapter?.updateList(it) }
        // type 1: the user picks permissions and returns them with the done button
        btn_done.visibility = if (type == 1) View.VISIBLE else View.GONE
        btn_done.setOnClickListener {
            if (type == 1) {
                val intent = Intent()
                // The selection is returned under the same key the list arrived with, so the
                // caller reads it back the way it wrote it.
                intent.putExtra("PARAM_PERMISSIONS_LIST", adapter?.getSelectedPermissions())
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                this@CourseResellPermissionsActivity.onBackPressed()
            }
        }
    }

    override fun onPermissionSelected(permissionModel: ResellPermissionModel) {
        // label must be non-null here because of !!; a null courseName is logged as "".
        Analytics2.logEvent(this, hashMapOf<String, Any>("courseId" to courseId, "courseName" to (courseName ?: ""), "resellerPermissionLabel" to permissionModel.label!!))
        // type 0: permissions can't be changed here, so show the disclaimer
        if (type == 0) {
            // Shows the header view the first time a permission is tapped in this mode.
            tv_header?.let { it.visible() }
            Toast.makeText(this, this.getString(R.string.owner_change_permission_disclaimer), Toast.LENGTH_SHORT).show()
            val v = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // On API 26 and later, the vibration is a 100 ms one-shot at default amplitude; older
            // devices use the plain duration overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                //deprecated in API 26
                v.vibrate(100)
            }
        }
    }
}
