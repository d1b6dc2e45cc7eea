/*
 * Shows the redemptions of one coupon code in a paged list, plus a bottom sheet with the price
 * breakdown of one redemption. onCreate injects and attaches the presenter, builds the toolbar and
 * the sheet, and reads the coupon code. It then sets up the list, which requests the first page.
 * The presenter answers through showRedeemList, where the first page replaces the rows and later
 * pages append, and through showCouponDetails, which fills the sheet and opens it. A scroll
 * listener requests further pages while the presenter reports more to load.
 */
package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ViewIds
import co.valmera.app.ui.base.ActivityComponent
import app.shared.core.ui.tutor.coupons.couponusage.CouponUsageAdapter
import app.shared.core.ui.tutor.coupons.couponusage.CouponUsagePresenter
import app.shared.core.ui.tutor.coupons.couponusage.CouponUsageView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionModel
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

class CouponUsageDetails : BaseActivity(), CouponUsageView, CouponUsageAdapter.AdapterListener {

    // VARIABLES
    private var adapter: CouponUsageAdapter? = null
    /**
     * Read from the "PARAM_COUPON_CODE" intent extra; it is passed to every loadRedemptions call
     * and formatted into the list header.
     */
    var couponCode: String? = null
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * These sheet fields stay null until setupBottomSheet assigns them; showCouponDetails writes
     * into them.
     */
    private var coursePriceView: TextView? = null
    private var discountView: TextView? = null
    private var amountPaidView: TextView? = null

    // INJECT
    @Inject
    lateinit var presenter: CouponUsagePresenter<CouponUsageView>

    /**
     * On [CouponUsageDetails] created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_usage_details)

        // Must run before setupRecyclerView, since the lateinit presenter is used there and throws
        // if it has not been injected.
        setupPresenter()
        setupToolbar()
        setupBottomSheet()

        // Assigned before setupRecyclerView because the first loadRedemptions call reads it.
        this.couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        setupRecyclerView()
    }

    /**
     * In option items selected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Get view model.
     *
     */
    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Show coupon details.
     */
    override fun showCouponDetails(data: CouponRedemptionModel?) {
        // A null model changes nothing and leaves the sheet closed.
        if (data != null) {
            // For a coursePrice of 500 the text becomes the rupee symbol, a space, then 500; the
            // discount line gets a leading " - " so it reads as a deduction.
            coursePriceView?.text = getString(R.string.rupee_symbol) + " " + data.coursePrice
            discountView?.text = " - " + getString(R.string.rupee_symbol) + " " + data.discount
            amountPaidView?.text = getString(R.string.rupee_symbol) + " " + data.amountPaid

            bottomSheet?.show()
        }
    }

    /**
     * Show paginated redeem list.
     */
    override fun showRedeemList(shouldClearAndAdd: Boolean, response: CouponRedemptionBaseModel?) {
        val list = response?.data?.redemptions
        val totalItems = response?.data?.totalCount

        // True for a fresh first page, which resets the empty state, header and rows; false
        // appends a later page to what is already shown.
        if (shouldClearAndAdd) {
            // A null response, null data or null totalCount counts as 0 and shows the empty state;
            // a totalCount of 12 instead puts 12 into the usage title.
            if ((totalItems ?: 0) == 0) {
                findViewById<View>(ViewIds.emptyState).visibility = View.VISIBLE
                findViewById<ScrollView>(ViewIds.redeemList).visibility = View.GONE
            } else {
                findViewById<View>(ViewIds.emptyState).visibility = View.GONE
                findViewById<ScrollView>(ViewIds.redeemList).visibility = View.VISIBLE

                findViewById<TextView>(ViewIds.tv_description).text = getString(R.string.code_coupon, couponCode)
                findViewById<TextView>(ViewIds.tv_title).text = getString(R.string.code_usage, totalItems)
            }
            // Runs even when the count is zero, so rows from an earlier load are cleared.
            adapter?.replaceItems(list)
        } else{
            adapter?.addItems(list)
        }

    }

    /**
     * On done click.
     */
    private fun onDoneClick(view: View) {
        // Takes a View so it can be passed as a click-listener method reference; the cross handler
        // below does the same.
        bottomSheet?.dismiss()
    }

    /**
     * On cross click.
     */
    private fun onCrossClick(view: View) {
        bottomSheet?.dismiss()
    }

    /**
     * Setup paginated recycler view.
     *
     */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).let { mRecyclerView ->
            adapter = CouponUsageAdapter(this, this)
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            mRecyclerView.layoutManager = layoutManager
            mRecyclerView.adapter = adapter

            // Passing true marks this as the first page, so the result replaces the adapter
            // contents.
            presenter.loadRedemptions(true, couponCode)
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager1 = recyclerView.layoutManager as LinearLayoutManager
                    val lastPosition = layoutManager1.findLastVisibleItemPosition()

                    recyclerView.adapter?.let {
                        // Fires when the last visible position is the final item: with 20 items,
                        // position 19 gives 19 + 1 == 20. onScrolled fires repeatedly, so the
                        // isLoading check stops duplicate requests, and canLoadMore stops requests
                        // once all pages are in.
                        if ((lastPosition + 1) == it.itemCount && !presenter.isLoading() && presenter.canLoadMore()) {
                            presenter.loadRedemptions(false, couponCode)
                        }
                    }
                }
            })
        }
    }

    /**
     * Setup bottom sheet.
     *
     */
    private fun setupBottomSheet() {
        bottomSheet = BottomSheetDialog(this)
        val view: View = layoutInflater.inflate(R.layout.layout_coupon_usage_detail_bottom_sheet, null)
        bottomSheet?.setContentView(view)

        val doneBtn: Button? = view.findViewById(R.id.tvDone)
        val crossBtn: ImageView? = view.findViewById(R.id.tvCross)

        coursePriceView = view.findViewById(R.id.tvCoursePrice)
        discountView = view.findViewById(R.id.tvCouponDiscount)
        amountPaidView = view.findViewById(R.id.tvAmountPaid)

        doneBtn?.setOnClickListener(::onDoneClick)
        crossBtn?.setOnClickListener(::onCrossClick)
    }

    /**
     * Setup presenter.
     *
     */
    private fun setupPresenter() {
        // Injection fills the lateinit presenter; onAttach then registers this activity as the
        // view that receives the callbacks above.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Setup toolbar.
     *
     */
    private fun setupToolbar() {
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.coupon_usage_details))
    }

    companion object
}
