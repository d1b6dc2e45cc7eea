/*
 * Shows one faculty permission received as the "param_faculty_permission" intent extra. Its line1
 * text goes in the header, and a divided vertical list shows every "do" entry followed by every
 * "don't" entry. onCreate reads the extra before setupRecyclerView runs, because both steps
 * dereference it with !!. The toolbar's up arrow closes the screen.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions.FacultyPermissionAdapter
import kotlinx.android.synthetic.main.activity_store_faculty_permission.*

class StoreFacultyPermissionActivity : BaseActivity() {

    // Set once in onCreate from the intent and read again in setupRecyclerView; both places assume
    // it is non-null.
    private var facultyPermission: FacultyPermissionModel? = null
    // Each entry pairs a text with true for the "do" group or false for the "don't" group.
    private val permissionTexts = mutableListOf<FacultyPermissionTextModel>()
    private var adapter: FacultyPermissionAdapter? = null

    private fun setupToolbar() {
        toolbar_faculty_permission.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar_faculty_permission)
        supportActionBar?.title = this.getString(R.string.store_faculty_permission)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_faculty_permission)
        setupToolbar()
        // The intent must carry this extra, otherwise the !! on the next line throws.
        facultyPermission =
            intent.getParcelableExtra("param_faculty_permission")
        tv_faculty_permission_text.text = facultyPermission!!.line1

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // The "do" entries go in before the "don't" entries, so the list keeps that order; for
        // example, doList [a, b] and dontList [c] give (a, true), (b, true), (c, false). Both
        // lists must be non-null.
        facultyPermission?.doList!!.forEach { permissionTexts.add(FacultyPermissionTextModel(it, true)) }
        facultyPermission?.dontList!!.forEach { permissionTexts.add(FacultyPermissionTextModel(it, false)) }
        rv_faculty_permission.isNestedScrollingEnabled = false
        rv_faculty_permission.setHasFixedSize(true)
        rv_faculty_permission.layoutManager = LinearLayoutManager(this)
        rv_faculty_permission.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // The cast succeeds because mutableListOf creates a java.util.ArrayList on the JVM.
        adapter = FacultyPermissionAdapter(this, permissionTexts as ArrayList<FacultyPermissionTextModel>)
        rv_faculty_permission?.adapter = adapter
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    // The up arrow finishes the activity, but the superclass result is still returned.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
