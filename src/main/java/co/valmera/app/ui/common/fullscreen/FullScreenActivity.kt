/*
 * Shows a full-screen image described by a deeplink that arrives as JSON in an intent extra, and
 * can make that image open a second deeplink when tapped. onCreate parses the extra with Gson and
 * passes the model to bindDeeplink. bindDeeplink loads the image and builds the second deeplink
 * from paramTwo. A missing extra or a parse error leaves through onBackPressed. When this activity
 * is the root of its task, onBackPressed starts the login landing screen before it finishes.
 */
package co.valmera.app.ui.common.fullscreen

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.common.DeepLinkNavigator.DeeplinkNavigator
import app.common.ImageUtils
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.stdy.R
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_full_screen.*

class FullScreenActivity : BaseActivity() {

    companion object {
        const val PARAM_DEEP_LINK = "PARAM_DEEP_LINK"
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)

        if (intent.hasExtra(PARAM_DEEP_LINK)) {
            try {
                val deeplinkModel: DeeplinkModel =
                    Gson().fromJson(intent.getStringExtra(PARAM_DEEP_LINK), DeeplinkModel::class.java)
                bindDeeplink(deeplinkModel)
            } catch (e: Exception) {
                onBackPressed()
            }
        } else {
            onBackPressed()
        }
    }

    fun bindDeeplink(deeplinkModel: DeeplinkModel) {
        // The image loads before paramTwo is checked, so it still shows when there is no tap
        // target.
        ImageUtils.loadImage(iv_fs_background, deeplinkModel.paramOne, R.drawable.splash_background)
        if (TextUtils.isEmpty(deeplinkModel.paramTwo)) {
            return
        }
        val newDeeplinkModel = DeeplinkModel()
        // paramTwo holds the comma-separated screen, paramOne and paramTwo of the deeplink opened on tap
        val braceOfDeepLink = deeplinkModel.paramTwo?.split(",")
        // For example, "home,42,abc" gives screen home, paramOne 42 and paramTwo abc, while
        // "home,42" fills only screen and paramOne. Four or more parts return before any click
        // listener is set.
        when (braceOfDeepLink?.size) {
            3 -> {
                newDeeplinkModel.screen = braceOfDeepLink[0]
                newDeeplinkModel.paramOne = braceOfDeepLink[1]
                newDeeplinkModel.paramTwo = braceOfDeepLink[2]
            }
            2 -> {
                newDeeplinkModel.screen = braceOfDeepLink[0]
                newDeeplinkModel.paramOne = braceOfDeepLink[1]
            }
            1 -> {
                newDeeplinkModel.screen = braceOfDeepLink[0]
            }
            else -> {
                return
            }
        }

        // The tap navigates only when a third part was given, so a one- or two-part value gives an
        // image that ignores taps.
        iv_fs_background.setOnClickListener {
            if (!TextUtils.isEmpty(newDeeplinkModel.paramTwo)) {
                startActivity(DeeplinkNavigator.getDeeplinkIntent(this, newDeeplinkModel))
            }
        }
    }

    override fun onBackPressed() {
        // When nothing is below this activity in its task, the login landing screen is started
        // first, so closing this screen leaves that screen open rather than an empty task.
        if (isTaskRoot) {
            startActivity(Intent(this, LoginLandingActivity::class.java))
        }
        super.onBackPressed()
    }
}
