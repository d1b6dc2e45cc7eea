/*
 * Routes the user after a push notification is tapped, using a JSON string passed in the
 * param_json_object extra. The presenter first gets the raw payload. Pushes of the NEW_PUSH type
 * are then read into GenericPushModel, and their openLinkExternally value picks one route: an
 * in-app deeplink, the browser, the in-app web view or home. Other pushes follow their deeplink
 * field if it is present, or else go home with the payload attached. The activity always finishes
 * at the end.
 */
package co.valmera.app.ui.common.deeplink

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.pushNotification.GenericPushModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import co.valmera.app.ui.base.ActivityComponent
import core.app.main.ui.base.CouponHelpView
import core.app.main.ui.common.deeplink.NotificationPresenter
import app.common.AppConstants
import app.common.DeepLinkNavigator
import javax.inject.Inject
import org.json.JSONObject

class NotificationLandingActivity : BaseActivity(), CouponHelpView {
    @Inject
    lateinit var presenter: NotificationPresenter<CouponHelpView>
    /**
     * Built anew on each read, in this order: tutor, logged out, student, and login as the
     * fallback. Each access therefore returns a separate Intent.
     */
    private val homeIntent: Intent
        get() = if (presenter.isTutorLoggedIn()) {
            Intent(this, HomeActivity::class.java)
        } else if (presenter.isLoggedOut()) {
            Intent(this, LoginLandingActivity::class.java)
        } else if (presenter.isStudentLoggedIn()) {
            Intent(this, StudentHomeActivity::class.java)
        } else {
            Intent(this, LoginLandingActivity::class.java)
        }

    fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachPresenter()

        // A missing extras bundle or a missing key both give an empty string.
        val pushJsonObjectString = if (intent.extras != null) intent.extras!!.getString("param_json_object") ?: "" else ""

        // Any parse failure is swallowed and leaves jsonObject null, which sends the user to
        // homeIntent further down.
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(pushJsonObjectString)
        } catch (e: Exception) {
        }

        // Called before any navigation and with the raw string, even when parsing failed.
        presenter.handlePushData(pushJsonObjectString)
        if (jsonObject != null) {
            if (jsonObject.optString("type") == AppConstants.PushType.NEW_PUSH.value) {
                // The parsed object is turned back into text so that Gson can map it onto
                // GenericPushModel.
                val pushData = Gson().fromJson<GenericPushModel>(jsonObject.toString(), object : TypeToken<GenericPushModel>() {}.type)
                // Needs both the INVALID flag and a non-empty deeplink. INVALID with an empty
                // deeplink falls to the final else, which opens the web view or home.
                if (pushData.openLinkExternally == AppConstants.YesNo.INVALID.value && !pushData.deeplink.isNullOrEmpty()) {
                    val deeplinkModel = Gson().fromJson<DeeplinkModel>(pushData.deeplink, DeeplinkModel::class.java)
                    DeepLinkNavigator.navigate(this,deeplinkModel,presenter.getUserInfo().type)
                }
                else if (pushData.openLinkExternally == AppConstants.YesNo.YES.value) {
                    //open browser
                    try {
                        // If no installed app can handle the URL, the exception is only printed
                        // and nothing opens before finish().
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pushData.openUrl)))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }

                }
                else {
                    // A non-empty openUrl opens the in-app web view with sharing enabled; an empty
                    // one falls back to home.
                    if(pushData.openUrl.isNotEmpty()) {
                        val intent = Intent(this, CommonWebViewActivity::class.java)
                        intent.putExtra("PARAM_URL", pushData.openUrl)
                        intent.putExtra("PARAM_SHOW_SHARE", true)
                        startActivity(intent)
                    }else{
                        startActivity(homeIntent)
                    }
                }
            }
            else{
                // optString gives an empty string when the key is absent, so getString below only
                // runs once the key is known to exist.
                val keyDeeplink = jsonObject.optString("deeplink")
                if (keyDeeplink.isNotEmpty()) {
                    val deeplinkModel = Gson().fromJson<DeeplinkModel>(jsonObject.getString("deeplink"), DeeplinkModel::class.java)
                    DeepLinkNavigator.navigate(this,deeplinkModel,presenter.getUserInfo().type)
                } else {
                    // hand the push type and payload on to the home screen
                    val pushType = jsonObject.optString("type")
                    // Read once into a local because homeIntent builds a new Intent on every
                    // access; the extras must go on the same instance that is started.
                    val intent: Intent = homeIntent
                    intent.putExtra("type", pushType)
                    intent.putExtra("param_json_object", pushJsonObjectString)
                    startActivity(intent)
                }
            }
        } else {
            startActivity(homeIntent)
        }
        // Reached on every branch, so this activity never stays open.
        finish()
    }

    override fun getViewModel(): ActivityComponent? = null
}
