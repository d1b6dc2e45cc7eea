/*
 * Shows the paged list of students a coupon is limited to, with an edit path into
 * CouponStudentSelection. onCreate reads the coupon code and editable flag, attaches the injected
 * presenter and requests the first page. onStudentsLoaded receives each page: when the count is
 * zero it shows the empty state, and otherwise it shows the count, the edit item and the list.
 * Reaching the last row requests more pages, which are appended.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentDetails

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import co.valmera.stdy.R
import co.valmera.app.ViewIds
import co.valmera.app.ui.base.ActivityComponent
import shared.app.core.ui.tutor.coupon.students.SelectedStudentsAdapter
import shared.app.core.ui.tutor.coupon.students.SelectedStudentsPresenter
import shared.app.core.ui.tutor.coupon.students.SelectedStudentsView
import javax.inject.Inject

class CouponStudentDetails : BaseActivity(), SelectedStudentsView {

    companion object {

    }

    @Inject
    lateinit var presenter: SelectedStudentsPresenter<SelectedStudentsView>
    /**
     * Coupon whose students are shown, from PARAM_COUPON_CODE; it is used for every fetch and
     * passed to the selection screen.
     */
    var couponCode: String? = null
    private var adapter: SelectedStudentsAdapter? = null
    /**
     * User count from the first page, set only on refresh loads.
     */
    private var studentCount: Int? = null
    /**
     * Whether editing is offered; false when PARAM_IS_EDITABLE is missing.
     */
    var editable: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_studentlist)
        // Must run before setupRecyclerView, which fetches through the presenter; couponCode is
        // likewise read before that fetch.
        attachPresenter()
        setupToolbar()
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        editable = intent.getBooleanExtra("PARAM_IS_EDITABLE", false)
        setupRecyclerView()
        findViewById<View>(ViewIds.emptyStateStudent).findViewById<Button>(ViewIds.empty_button).setOnClickListener { openStudentSelection(it) }
    }

    /**
     * Opens the student selection screen in edit mode for this coupon; unlike the course screen,
     * it needs no loaded data first.
     */
    fun openStudentSelection(v: View) {
        val i = Intent(this, CouponStudentSelection::class.java).apply {
            putExtra("PARAM_COUPON_COURSE_EDIT",true)
            putExtra("PARAM_COUPON_CODE", couponCode)
        }
        this.startActivity(i)
    }

    /**
     * Refresh loads recompute the header and replace the list; later pages are appended. A null
     * userCount differs from 0 and so goes to the non-empty branch.
     */
    override fun onStudentsLoaded(refresh: Boolean, response: CouponStudentBaseModel?) {
        if (refresh) {
            studentCount = response?.data?.couponData?.userCount
            if (studentCount == 0) {
                findViewById<View>(ViewIds.emptyStateStudent).visibility = View.VISIBLE
                hideEditOption()
                // The empty-state button is revealed only for editable coupons.
                if (editable) {
                    findViewById<View>(ViewIds.emptyStateStudent).findViewById<Button>(ViewIds.empty_button).visibility = View.VISIBLE
                }
            } else {
                updateEditVisibility()
                // Explicitly hides the empty state so it is not left showing when the list has
                // students.
                findViewById<View>(ViewIds.emptyStateStudent).visibility = View.GONE
                // The count is formatted through the student_list_num string resource.
                findViewById<TextView>(ViewIds.selectedCount).text = getString(R.string.student_list_num, studentCount)
                adapter?.replaceItems(response?.data?.couponData?.users)
            }
        } else adapter?.addItems(response?.data?.couponData?.users)
    }

    private fun setupRecyclerView() {
        val view = findViewById<RecyclerView>(R.id.recyclerView)
        adapter = SelectedStudentsAdapter(this)
        view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        view.adapter = adapter
        // The first call passes true so that its result is handled as a refresh.
        presenter.fetchSelectedStudents(true, couponCode)
        // Loads the next page once the last item becomes visible
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastItem = layoutManager.findLastVisibleItemPosition()
                // Same end-of-list check as the course screen: with 15 rows, last visible position
                // 14 gives 14 + 1 == 15. The presenter's isLoading and hasMoreItems checks then
                // gate the next request.
                if (recyclerView.adapter != null && lastItem + 1 == recyclerView.adapter!!.itemCount) {
                    if (!presenter.isLoading() && presenter.hasMoreItems()) {
                        presenter.fetchSelectedStudents(false, couponCode)
                    }
                }
            }
        })
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.eligible_students))
    }

    /**
     * Looks the edit item up in the toolbar menu, so onCreateOptionsMenu must already have
     * inflated menu_single_option.
     */
    private fun updateEditVisibility() {
        findViewById<Toolbar>(ViewIds.toolbar).menu.findItem(R.id.option_1).isVisible = editable
    }

    private fun hideEditOption() {
        findViewById<Toolbar>(ViewIds.toolbar).menu.findItem(R.id.option_1).isVisible = false
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        menu.findItem(R.id.option_1).title = getString(R.string.edit)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            // The toolbar edit item opens the same selection screen as the empty-state button.
            R.id.option_1 -> {
                val i = Intent(this, CouponStudentSelection::class.java).apply {
                    putExtra("PARAM_COUPON_COURSE_EDIT",true)
                    putExtra("PARAM_COUPON_CODE", couponCode)
                }
                this.startActivity(i)
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    /**
     * Returns no component; dependencies come through activityComponent in attachPresenter.
     */
    override fun getViewModel(): ActivityComponent? {
        return null
    }

}
