/*
 * Opens the batch details screen for an incoming ACTION_VIEW link and then closes itself. It takes
 * the batch code and an optional tab from the link's path segments. The presenter's role checks
 * decide whether the tutor screen, the student screen or the login landing screen is started.
 * Every path ends in finish(), so this activity never stays on screen.
 */
package co.valmera.app.ui.common.deeplink

import android.content.Intent
import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.stdy.R
import co.valmera.app.ui.base.ActivityComponent
import core.app.main.ui.base.CouponHelpView
import core.app.main.ui.common.deeplink.DeepLinkPresenter
import app.common.CrashLogger
import javax.inject.Inject

class DeepLinkActivity : BaseActivity(), CouponHelpView {
    @Inject
    lateinit var presenter: DeepLinkPresenter<CouponHelpView>

    /**
     * Injection must run before onAttach, and both must run before onCreate uses presenter,
     * because the lateinit field is unset until inject fills it.
     */
    fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link)
        attachPresenter()

        // Launches with no action, or with an action other than ACTION_VIEW, close at once without
        // starting anything.
        if (intent.action != null && intent.action.equals(Intent.ACTION_VIEW)) {
            try {
                // path segment 2 holds the batch code, segment 3 an optional tab
                val list = intent.data?.pathSegments
                // The tutor check comes first, so a user for whom both checks hold is sent to the
                // tutor screen.
                if (presenter.isTutor()) {
                    // With two or fewer path segments nothing is started and the activity just
                    // closes.
                    if (list != null && list.size > 2) {
                        // This local intent shadows the activity's own intent inside the block.
                        val intent = Intent(this, BatchDetailsActivity::class.java)
                        // Example: the path /a/b/ABC12/notes gives segments [a, b, ABC12, notes],
                        // so list[2] is ABC12 and the size of 4 also adds the tab NOTES.
                        intent.putExtra("PARAM_BATCH_CODE", list[2])
                        if (list.size > 3) {
                            intent.putExtra("param_open_tab", list[3].toUpperCase())
                        }
                        startActivity(intent)
                    }
                    finish()
                } else if (presenter.isLoggedIn() || presenter.isStudent()) {
                    if (list != null && list.size > 2) {
                        val intent = Intent(this, StudentBatchDetailsActivity::class.java)
                        intent.putExtra("PARAM_BATCH_CODE", list[2])
                        if (list.size > 3) {
                            intent.putExtra("param_open_tab", list[3].toUpperCase())
                        }
                        startActivity(intent)
                    }
                    finish()
                } else {
                    // A user who is neither is sent to login, and the link itself is not passed
                    // on.
                    startActivity(Intent(this, LoginLandingActivity::class.java))
                    finish()
                }
            } catch (ex: Exception) {
                // Catches failures from the presenter calls and from startActivity alike, then
                // closes after the toast.
                CrashLogger.logException(ex)
                showToastRes(R.string.error_loading)
                finish()
            }
        } else {
            finish()
        }
    }

    override fun getViewModel(): ActivityComponent? = null
}
