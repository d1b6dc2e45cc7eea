/*
 * Hosts bottom-sheet screens chosen by a DeeplinkModel passed in the launching intent. On first
 * creation it either adds a sign-up fragment, shows a browser bottom sheet, or finishes when the
 * deeplink matches neither. Sign-up callbacks are forwarded to a lazily built SignUpPresenter that
 * shares this activity's view model. Because viewModel is assigned in onCreate, neither the
 * presenter nor getViewModel() may be used before that.
 */
package co.valmera.app.ui.base

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ViewIds
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import app.common.CrashLogger
import app.analytics.AnalyticsHelper
import co.valmera.app.ui.common.UtilBrowserBottomSheetFragment
import co.valmera.app.ui.common.login.signup.SignUpFragment
import co.valmera.app.ui.common.login.signup.SignUpPresenter
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.shared.BottomSheetBaseActivityViewModel
import co.valmera.app.ui.shared.BottomSheetScreen
import co.valmera.stdy.R
import java.util.Locale
import timber.log.Timber

class BottomSheetBaseActivity : BaseActivity(), SignUpFragment.Contract, UtilBrowserBottomSheetFragment.Listener {

    lateinit var viewModel: BottomSheetBaseActivityViewModel

    /**
     * Lazy, so it reads viewModel on first use; touching it before onCreate assigns viewModel
     * throws.
     */
    private val presenter: SignUpFragment.Contract by lazy {
        SignUpPresenter(this, viewModel)
    }

    fun trackEvent(action: String?, source: String?) {
        try {
            AnalyticsHelper.logEvent(hashMapOf<String, Any?>().apply {
                put("ACTION", action)
                source?.let { put("source", source) }
            }, this)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * A null model or one with no matching field falls through to the last branch and finishes the
     * activity.
     */
    fun handleDeeplink() {
        val deeplinkModel = intent?.extras?.getParcelable<DeeplinkModel>("DEEPLINK_MODEL")
        // paramOne is compared case-insensitively; the tag is the alias, so the fragment can later
        // be found by that tag.
        if (deeplinkModel?.paramOne?.toLowerCase(Locale.getDefault()) == BottomSheetScreen.SIGNUP.alias) {
            val fragment = SignUpFragment.newInstance(deeplinkModel)
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                .add(R.id.container, fragment, BottomSheetScreen.SIGNUP.alias)
                .commit()
            // The analytics event fires only when a source is present.
            deeplinkModel?.paramSource?.let { trackEvent("Sign up Click", it) }
        } else if (deeplinkModel?.screen == "UTIL_BROWSER") {
            val fragment = UtilBrowserBottomSheetFragment.newInstance(deeplinkModel)
            fragment.show(supportFragmentManager, UtilBrowserBottomSheetFragment::class.java.name)
        } else {
            Timber.e("Unrecognised DeeplinkModel received for BottomSheet: $deeplinkModel")
            finish()
        }
    }

    /**
     * Throws if called before onCreate has assigned viewModel.
     */
    override fun getViewModel(): ActivityComponent = viewModel.activityComponent

    override fun onBackClicked() {
        onBackPressed()
    }

    // region: SignUpFragment.Contract
    override fun onCloseClicked() {
        presenter.onCloseClicked()
    }

    override fun sendOtp(contactNo: String, countryCode: String?, timeout: Long) {
        presenter.sendOtp(contactNo, countryCode, timeout)
    }
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_bottom_sheet)
        viewModel = ViewModelProvider(this, vmFactory)[BottomSheetBaseActivityViewModel::class.java]
        // Locks portrait on every SDK except Android O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Only on first creation; after recreation the fragment manager restores existing
        // fragments, so adding again would duplicate them.
        if (savedInstanceState == null) {
            handleDeeplink()
        }
        // Tapping the empty area outside the sheet acts like pressing back.
        findViewById<FrameLayout>(ViewIds.emptyView).setOnClickListener {
            onBackPressed()
        }
    }

    companion object
}
