/*
 * Shows the paged list of courses that a coupon applies to, and lets the tutor open the course
 * editor for it. onCreate reads the coupon code and editable flag from the intent, attaches the
 * injected presenter and asks it for the first page. The presenter answers through
 * onCoursesLoaded, which either shows the empty state or fills the adapter and the count title.
 * Scrolling to the last row asks for further pages, which are appended. The empty-state button and
 * the toolbar edit item both start CouponCourseDetails with the stored coupon code and minimum
 * cart value.
 */
package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import co.valmera.stdy.R
import co.valmera.app.ViewIds
import co.valmera.app.ui.base.ActivityComponent
import shared.app.core.ui.tutor.coupon.courses.SelectedCoursesAdapter
import shared.app.core.ui.tutor.coupon.courses.SelectedCoursesPresenter
import shared.app.core.ui.tutor.coupon.courses.SelectedCoursesView
import javax.inject.Inject
import kotlin.math.roundToInt

class CouponSelectedCourses : BaseActivity(), SelectedCoursesView {

    companion object

    @Inject
    lateinit var presenter: SelectedCoursesPresenter<SelectedCoursesView>

    /**
     * Returns no component; this screen gets its dependencies through activityComponent in
     * attachPresenter instead.
     */
    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Coupon whose courses are listed, read from the PARAM_COUPON_CODE extra and sent with every
     * fetch and to the editor.
     */
    var couponCode: String? = null
    private var adapter: SelectedCoursesAdapter? = null
    /**
     * Total course count and minimum cart value come from the first page's couponData; they are
     * set only on refresh loads and stay null until then.
     */
    private var courseCount: Int? = null
    private var minimumCartValue: Float? = null
    /**
     * Whether editing is offered; false when the PARAM_IS_EDITABLE extra is absent.
     */
    var editable: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_course_selected)
        // The presenter must be injected and attached before setupRecyclerView, which fetches
        // through it.
        attachPresenter()
        setupToolbar()
        // Both extras are read before setupRecyclerView because the first fetch already uses
        // couponCode.
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        editable = intent.getBooleanExtra("PARAM_IS_EDITABLE", false)
        setupRecyclerView()
        findViewById<View>(ViewIds.emptyState).findViewById<Button>(ViewIds.empty_button).setOnClickListener { openCourseDetails(it) }
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }


    private fun setupToolbar() {
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.eligible_courses))
    }

    private fun setupRecyclerView() {
        val view = findViewById<RecyclerView>(R.id.rvCourses)
        adapter = SelectedCoursesAdapter(this)
        view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        view.adapter = adapter

        // The first fetch passes true so that onCoursesLoaded treats it as a refresh and replaces
        // the list.
        presenter.fetchSelectedCourses(true, couponCode)

        // Loads the next page once the last item becomes visible
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastItem = layoutManager.findLastVisibleItemPosition()
                // Fires when the last visible position is the adapter's final index: with 20
                // items, position 19 gives 19 + 1 == 20. onScrolled keeps firing while the list
                // sits at the bottom, so the presenter's isLoading and hasMoreItems checks gate
                // each further request.
                if (recyclerView.adapter != null && lastItem + 1 == recyclerView.adapter!!.itemCount) {
                    if (!presenter.isLoading() && presenter.hasMoreItems())
                        presenter.fetchSelectedCourses(false, couponCode)
                }
            }
        })
    }


    /**
     * A refresh load stores the counts and replaces the items; any other load appends its courses
     * to the adapter. A null count, for example from a null response, is not equal to 0, so it
     * takes the non-empty branch.
     */
    override fun onCoursesLoaded(refresh: Boolean, response: CouponStudentBaseModel?) {
        if (refresh) {
            courseCount = response?.data?.couponData?.courseCount
            minimumCartValue = response?.data?.couponData?.minimumCartValue
            if (courseCount == 0) {
                findViewById<View>(ViewIds.emptyState).visibility = View.VISIBLE
                hideEditOption()
                // The empty-state button, which opens the editor, is revealed only for editable
                // coupons.
                if (editable) {
                    findViewById<View>(ViewIds.emptyState).findViewById<Button>(ViewIds.empty_button).visibility = View.VISIBLE
                }
            } else {
                updateEditVisibility()
                findViewById<TextView>(ViewIds.title_eligible).text = "ELIGIBLE COURSES: (" + courseCount + ")"
                adapter?.replaceItems(response?.data?.couponData?.courses)
            }
        } else adapter?.addItems(response?.data?.couponData?.courses)
    }

    /**
     * Looks the edit item up in the toolbar's menu, so onCreateOptionsMenu must already have
     * inflated menu_single_option there.
     */
    private fun updateEditVisibility() {
        Log.d("SELECTION_COURSES", "check: " + editable)
        findViewById<Toolbar>(ViewIds.toolbar).menu.findItem(R.id.option_1).isVisible = editable
    }

    private fun hideEditOption() {
        findViewById<Toolbar>(ViewIds.toolbar).menu.findItem(R.id.option_1).isVisible = false
    }

    /**
     * The minimum cart value is sent as a rounded whole-number string, so 499.5f becomes "500".
     * When no value has been loaded yet, the user gets an error toast instead of the editor.
     */
    fun openCourseDetails(v: View) {
        if (minimumCartValue == null) {
            showToastRes(R.string.something_went_wrong)
            return
        }
        val i = Intent(this, CouponCourseDetails::class.java).apply {
            putExtra("PARAM_COUPON_TYPE", "SPECIFIC_COURSE_EDIT")
            putExtra("PARAM_MINIMUM_CART_VALUE", minimumCartValue!!.roundToInt().toString())
            putExtra("PARAM_COUPON_COURSE_EDIT",true)
            putExtra("PARAM_COUPON_CODE", couponCode)
        }
        this.startActivity(i)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        // The shared single-option menu has its one item retitled as the edit action; its
        // visibility is set later by onCoursesLoaded.
        menu.findItem(R.id.option_1).title = getString(R.string.edit)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.option_1 -> {
                // Same guard and extras as openCourseDetails, so the toolbar edit item and the
                // empty-state button open the same editor.
                if (minimumCartValue == null) {
                    showToastRes(R.string.something_went_wrong)
                    return true
                }
                val i = Intent(this, CouponCourseDetails::class.java).apply {
                    putExtra("PARAM_COUPON_TYPE", "SPECIFIC_COURSE_EDIT")
                    putExtra("PARAM_MINIMUM_CART_VALUE", minimumCartValue!!.roundToInt().toString())
                    putExtra("PARAM_COUPON_COURSE_EDIT",true)
                    putExtra("PARAM_COUPON_CODE", couponCode)
                }
                this.startActivity(i)
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        // Home and edit report the event as handled; other items fall through to the superclass.
        return true
    }


}
