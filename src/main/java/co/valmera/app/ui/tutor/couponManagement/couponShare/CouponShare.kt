/*
 * Screen that inflates the coupon_share layout and attaches an injected SharePresenter to itself
 * as its CouponHelpView; nothing else is defined here.
 */
package co.valmera.app.ui.tutor.couponManagement.couponShare

import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import co.valmera.app.ui.base.ActivityComponent
import shared.app.core.ui.base.BasePresenter2
import core.app.main.ui.base.CouponHelpView
import shared.app.core.ui.tutor.coupon.share.SharePresenter
import javax.inject.Inject

class CouponShare : BaseActivity(), CouponHelpView {

    @Inject
    lateinit var presenter: SharePresenter<CouponHelpView>
    override fun getViewModel(): ActivityComponent? {
        return null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_share)
        attachPresenter()
    }


    /**
     * Injection must come first, since reading the lateinit presenter earlier throws. The
     * presenter is then cast to BasePresenter2 so that onAttach can be called.
     */
    fun attachPresenter() {
        activityComponent.inject(this)
        (presenter as BasePresenter2<CouponHelpView>).onAttach(this)
    }
}
