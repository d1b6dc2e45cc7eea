/*
 * Shows a help screen of four steps that the user can open and close one at a time. Each step has
 * a down arrow, an up arrow and an info block, and each pair of click handlers swaps which arrow
 * is visible. Opening a step also shows its info block, and closing it hides the block again. In
 * onCreate the layout is set first, then the presenter is injected and attached, and then the
 * toolbar is configured before any listeners are wired.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHelp

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import core.app.main.ui.base.CouponHelpView
import co.valmera.stdy.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.coupon_help.*

class CouponHelp : BaseActivity(), CouponHelpView {

    // This field is filled by activityComponent.inject in initPresenter. Reading it before that
    // call throws, because it is lateinit.
    @Inject
    lateinit var presenter: Presenter<CouponHelpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the toolbar and arrow references below, because the synthetic
        // accessors look those views up in this layout.
        setContentView(R.layout.coupon_help)
        initPresenter()
        setupToolbar()

        // For every step, tapping the down arrow shows the up arrow and the info block, and
        // tapping the up arrow reverses all three changes.
        stepOneArrowDown.setOnClickListener {
            stepOneArrowDown.visibility = View.GONE
            stepOneArrowUp.visibility = View.VISIBLE
            ll_stepOneInfo.visibility = View.VISIBLE
        }

        stepOneArrowUp.setOnClickListener {
            stepOneArrowUp.visibility = View.GONE
            stepOneArrowDown.visibility = View.VISIBLE
            ll_stepOneInfo.visibility = View.GONE
        }

        stepTwoArrowDown.setOnClickListener {
            stepTwoArrowDown.visibility = View.GONE
            stepTwoArrowUp.visibility = View.VISIBLE
            ll_stepTwoInfo.visibility = View.VISIBLE
        }

        stepTwoArrowUp.setOnClickListener {
            stepTwoArrowUp.visibility = View.GONE
            stepTwoArrowDown.visibility = View.VISIBLE
            ll_stepTwoInfo.visibility = View.GONE
        }

        stepThreeArrowDown.setOnClickListener {
            stepThreeArrowDown.visibility = View.GONE
            stepThreeArrowUp.visibility = View.VISIBLE
            ll_stepThreeInfo.visibility = View.VISIBLE
        }

        stepThreeArrowUp.setOnClickListener {
            stepThreeArrowUp.visibility = View.GONE
            stepThreeArrowDown.visibility = View.VISIBLE
            ll_stepThreeInfo.visibility = View.GONE
        }

        stepFourArrowDown.setOnClickListener {
            stepFourArrowDown.visibility = View.GONE
            stepFourArrowUp.visibility = View.VISIBLE
            ll_stepFourInfo.visibility = View.VISIBLE
        }

        stepFourArrowUp.setOnClickListener {
            stepFourArrowUp.visibility = View.GONE
            stepFourArrowDown.visibility = View.VISIBLE
            ll_stepFourInfo.visibility = View.GONE
        }
    }

    private fun initPresenter() {
        // Injection must come before onAttach, since onAttach goes through the lateinit presenter.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun getViewModel(): ActivityComponent? {
        // No component is returned here; injection instead goes through activityComponent.
        return null
    }

    private fun setupToolbar() {
        // The icon is set on the toolbar before it becomes the support action bar.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        // setDisplayHomeAsUpEnabled and setTitle are called on the support action bar set just above; they run only when that bar
        // is non-null.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.information))
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home id is the toolbar's up button. It is treated as a back press and consumed with
        // true, and all other items go to the superclass.
        if(item.itemId == android.R.id.home){
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
