/*
 * Shows the history of one coupon, whose code arrives in the launching intent under
 * PARAM_COUPON_CODE. onCreate attaches the presenter, reads the code and shows it, then builds the
 * list and asks the presenter to fetch the history. The presenter answers through onHistoryLoaded,
 * which fills the adapter and the amount text. The presenter must be attached and the code read
 * before setupRecyclerView, because that method calls fetchCouponHistory with both.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel
import co.valmera.stdy.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.coupon_history.*
import kotlinx.android.synthetic.main.coupon_history.couponCode as couponCodeText

class CouponHistory : BaseActivity(), CouponHistoryView {

    @Inject
    lateinit var presenter: CouponHistoryPresenter<CouponHistoryView>

    /**
     * This stays null until setupRecyclerView runs, so onHistoryLoaded uses a safe call on it.
     */
    private var adapter: CouponHistoryAdapter? = null
    private var couponCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_history)
        attachPresenter()
        setupToolbar()
        // A missing extra yields null here, and that null is both displayed and passed to the
        // fetch.
        couponCode = intent.getStringExtra(PARAM_COUPON_CODE)
        couponCodeText.text = couponCode

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val rview = findViewById<RecyclerView>(R.id.recycler_history)
        adapter = CouponHistoryAdapter(this)
        rview.layoutManager = LinearLayoutManager(ValmeraApplication.appContext, RecyclerView.VERTICAL, false)
        rview.adapter = adapter

        // The fetch is issued only after the adapter is attached, so the results always have a
        // list to go into.
        presenter.fetchCouponHistory(couponCode)
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onHistoryLoaded(couponHistory: CouponHistoryBaseModel?) {
        // If the response, its data or its list is null, updateList receives null and amountText
        // is given null.
        adapter?.updateList(couponHistory?.data?.historyList)
        amountText.text = couponHistory?.data?.amount

    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.coupon_history))
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The intent extra key that callers must use to pass the coupon code.
         */
        const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }

}
