/*
 * Routes deep links to screens. getDeeplinkIntent maps a DeeplinkModel's screen name to an intent,
 * puts the model's parameters into that screen's extras, and falls back to the role's home with
 * the screen name as the tab. openDeeplink first lets runUtil handle the share, download and
 * image-saving utilities that open no screen, then builds and starts the intent. The role comes
 * from an Int argument, else the value stored by setUserType, else the data manager. The companion
 * holds that role and the pending deep link as process-wide state, and every other entry point
 * funnels into openDeeplink or openHelpVideo.
 */
package app.common

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.widget.Toast
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.leaderboard.WhatsAppSharingContent
import co.valmera.app.ui.base.BottomSheetBaseActivity
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity
import co.valmera.app.ui.common.chat.chatwindow.ShowAllFiltersActivity
import co.valmera.app.ui.common.counselling.CounsellingActivity
import co.valmera.app.ui.common.freeLiveWebview.FreeLiveWebViewActivity
import co.valmera.app.ui.common.fullscreen.FullScreenActivity
import co.valmera.app.ui.common.game.GameZopWebViewActivity
import co.valmera.app.ui.common.otp.OtpActivity
import co.valmera.app.ui.common.settings.lanuage.ChangeLanguageActivity
import co.valmera.app.ui.common.zoom.ZoomWebViewActivity
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity
import co.valmera.app.ui.tutor.grow.posters.PostersActivity
import co.valmera.app.ui.tutor.grow.videos.GrowVideosActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity
import co.valmera.stdy.R
import com.google.gson.Gson
import shared.app.main.ui.common.chat.filters.FilterDialog

/**
 * The deep-link router: turns a DeeplinkModel (a screen name and up to four parameters, from a
 * push, a banner, a web page or a link) into the intent of the screen it names. Home tabs
 * (SCREEN_HOME, SCREEN_BATCHES, SCREEN_CHATS, ...) open the home of the user's role on that tab.
 */
class DeepLinkNavigator {

    companion object DeeplinkNavigator {

        /** The extra under which bottom-sheet and login screens read the model. */
        const val DEEPLINK_MODEL = "DEEPLINK_MODEL"

        private var userType: Int? = null

        /** A deep link kept from before login, opened once the user is home. */
        @JvmStatic
        var pendingDeeplink: DeeplinkModel? = null

        /**
         * The role to route for when a caller passes none (set when a push arrives).
         */
        @JvmStatic
        fun setUserType(type: Int) {
            // Set here and read by roleOf; nothing shown clears it, so a stored role outranks the
            // data manager's until this is called again.
            userType = type
        }

        /**
         * The intent of the screen the model names. The third argument is the user's role
         * (AppConstants.UserRole value) or a Bundle of extras for the opened screen; without a
         * role the stored one is used.
         */
        @JvmStatic
        @JvmOverloads
        fun getDeeplinkIntent(context: Context, model: DeeplinkModel, userTypeOrExtras: Any? = null): Intent {
            // The role is resolved before the when because batch details, free live and the home
            // fallback choose their target by it.
            val role = roleOf(context, userTypeOrExtras)
            // A null or unknown screen falls to else, which opens the role's home with the screen
            // name as PARAM_TAB_NAME. Numeric parameters go through toIntOrNull, so text that is
            // not a number becomes -1, or 0 for the chat filter type. UTIL_VIDEO's third flag is
            // true only for paramThree "true" in any case, and false for null. SCREEN_VERIFY_OTP
            // falls back to the stored mobile with one leading "+" removed. SCREEN_FULL_SCREEN
            // carries the whole model as Gson JSON, and SCREEN_STORE_FACULTY_PERMISSION reads
            // paramOne as the JSON of a FacultyPermissionModel.
            val intent = when (model.screen) {
                "UTIL_LOGIN_REGISTRATION" -> Intent(context, LoginBottomSheetActivity::class.java)
                    .putExtra(DEEPLINK_MODEL, model)
                "UTIL_BROWSER" -> Intent(context, BottomSheetBaseActivity::class.java)
                    .putExtra(DEEPLINK_MODEL, model)
                "UTIL_WEBVIEW" -> Intent(context, CommonWebViewActivity::class.java)
                    .putExtra("PARAM_URL", model.paramOne)
                "UTIL_VIDEO" -> YTPlayerActivity.createIntent(
                    context,
                    model.paramTwo == ShareHelper.DeeplinkType.YOUTUBE_HTML.type,
                    "true".equals(model.paramThree, ignoreCase = true),
                    model.paramOne,
                    null,
                    model.paramTracking,
                    null,
                    null
                )
                "UTIL_CONTACTS" -> Intent(context, co.valmera.app.ui.common.pickcontact.PickContactActivity::class.java)
                "UTIL_PAYMENTS" -> Intent(context, CommonOnlinePayActivity::class.java)
                    .putExtra("PARAM_AMOUNT", model.paramOne)
                    .putExtra("PARAM_UTIL_PAYMENT_DATA", model.paramTwo)
                    .putExtra("PARAM_ID_LABEL", model.paramThree)
                "SCREEN_BATCH_DETAILS" -> Intent(
                    context,
                    if (role == AppConstants.UserRole.TUTOR.value) BatchDetailsActivity::class.java
                    else StudentBatchDetailsActivity::class.java
                )
                    .putExtra("PARAM_BATCH_CODE", model.paramOne)
                    .putExtra("param_open_tab", model.paramTwo)
                    .putExtra("PARAM_THREE", model.paramThree)
                "SCREEN_MATERIAL" -> Intent(context, FreeResourcesActivity::class.java)
                    .putExtra("PARAM_TAB_NAME", model.paramOne)
                    .putExtra("PARAM_VIDEO_ID", model.paramTwo)
                "SCREEN_DYNAMIC", "SCREEN_DYNAMIC_STORE" -> Intent(context, DynamicScreenActivity::class.java)
                    .putExtra("EXTRA_PARAM_ONE", model.screen)
                    .putExtra("EXTRA_PARAM_TWO", model.paramTwo)
                    .putExtra("EXTRA_PARAM_THREE", model.paramOne)
                    .putExtra("EXTRA_PARAM_SOURCE", model.paramTracking)
                "SCREEN_ENQUIRY" -> Intent(context, EnquiriesActivity::class.java)
                    .putExtra("PARAM_ENQUIRY_ID", model.paramOne)
                "SCREEN_MARKETING_COLLATERAL" -> Intent(context, PostersActivity::class.java)
                "SCREEN_GROW_TEMPLATES" -> Intent(context, GrowVideosActivity::class.java)
                    .putExtra("PARAM_SCREEN_POSITION", model.paramOne)
                "SCREEN_STUDENT_GROUPS" -> Intent(context, StudentGroupsActivity::class.java)
                "SCREEN_CHAT_FILTERS" -> Intent(context, ShowAllFiltersActivity::class.java)
                    .putExtra(FilterDialog.FILTER_TYPE, model.paramOne?.toIntOrNull() ?: 0)
                    .putExtra(FilterDialog.SELECTED_FILTERS, HashMap<Int, UserType>())
                "SCREEN_ZOOM_LIVE" -> Intent(context, ZoomWebViewActivity::class.java)
                    .putExtra("PARAM_ZOOM_URL", model.paramOne)
                "SCREEN_FREE_LIVE" -> FreeLiveWebViewActivity.createIntent(context, model.paramOne ?: "", role == AppConstants.UserRole.TUTOR.value)
                "SCREEN_FULL_SCREEN" -> Intent(context, FullScreenActivity::class.java)
                    .putExtra(FullScreenActivity.PARAM_DEEP_LINK, Gson().toJson(model))
                "SCREEN_GAMES" -> Intent(context, GameZopWebViewActivity::class.java)
                    .putExtra(GameZopWebViewActivity.EXT_GAME_URL, model.paramOne)
                "SCREEN_COUNSELLING" -> Intent(context, CounsellingActivity::class.java)
                "SCREEN_CHANGE_LANGUAGE" -> Intent(context, ChangeLanguageActivity::class.java)
                "SCREEN_VERIFY_OTP" -> Intent(context, OtpActivity::class.java).putExtra("param_mobile_number_or_email",
                    model.paramOne ?: (context.applicationContext as? ValmeraApplication)?.getAppComponent()?.dataManager()?.getMobile()?.removePrefix("+"))
                "SCREEN_STORE_CATEGORIES" -> Intent(context, co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity::class.java)
                    .putExtra("PARAM_ONE", model.paramOne?.toIntOrNull() ?: -1)
                    .putExtra("PARAM_CLICKED_SOURCE", model.paramTracking)
                "SCREEN_EDIT_COURSE" -> Intent(context, co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", model.paramOne?.toIntOrNull() ?: -1)
                "SCREEN_RECOMMEND_COURSE" -> co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity.createIntent(
                    context, model.paramOne?.toIntOrNull() ?: -1, model.paramTwo ?: "", model.paramTwo, model.paramThree)
                "SCREEN_ONLINE_BATCH_SETTINGS" -> Intent(context, co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsActivity::class.java)
                    .putExtra("PARAM_BATCH_CODE", model.paramOne)
                "SCREEN_STORE_FACULTY_PERMISSION" -> Intent(context, co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions.StoreFacultyPermissionActivity::class.java)
                    .putExtra("param_faculty_permission", com.google.gson.Gson().fromJson(model.paramOne,
                        co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionModel::class.java))
                "SCREEN_STORE_FILTER_VALUES" -> Intent(context, co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity::class.java)
                    .putExtra("EXTRA_TYPE_ID", model.paramOne?.toIntOrNull() ?: -1)
                    .putExtra("EXTRA_TITLE", model.paramTwo)
                    .putExtra("EXTRA_TYPE", model.paramThree)
                "SCREEN_COUPON_HELP" -> Intent(context, co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelp::class.java)
                "SCREEN_COUPON_SHARE" -> Intent(context, co.valmera.app.ui.tutor.couponManagement.couponShare.CouponShare::class.java)
                "SCREEN_COUPONS" -> Intent(context, co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing::class.java)
                "SCREEN_DELETE_USERS" -> Intent(context, co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity::class.java)
                "SCREEN_CUSTOM_GRADING" -> Intent(context, co.valmera.app.ui.common.customgrading.CustomGradingActivity::class.java)
                "SCREEN_STORE_TEST_STATS" -> Intent(context, co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", model.paramOne?.toIntOrNull() ?: -1)
                    .putExtra("PARAM_BATCH_TEST_ID", model.paramTwo)
                    .putExtra("PARAM_CONTENT_ID", model.paramThree?.toIntOrNull() ?: -1)
                    .putExtra("PARAM_NO_OF_ATTEMPTS", model.paramFour?.toIntOrNull() ?: -1)
                "SCREEN_CREATE_GROUP" -> Intent(context, co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity::class.java)
                    .putExtra("extra_title", context.getString(R.string.label_new_group_chat))
                "SCREEN_CREATE_NOTIFICATION" -> Intent(context, co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity::class.java)
                "SCREEN_FEE_RECORD" -> Intent(context, co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity::class.java)
                "SCREEN_CREDITS" -> Intent(context, co.valmera.app.ui.common.creditmanagement.CreditManagementActivity::class.java)
                "SCREEN_MULTI_ANNOUNCEMENT" -> Intent(context, co.valmera.app.ui.tutor.composemessage.CreateMessageActivity::class.java)
                    .putExtra("param_message_type", "TYPE_MULTI_ANNOUNCEMENT")
                else -> homeIntent(context, role).putExtra("PARAM_TAB_NAME", model.screen)
            }
            // Bundle extras are added last, so a key they share with a branch's extras replaces
            // that branch's value; an Int role is used only for routing and is not put in the
            // intent.
            if (userTypeOrExtras is Bundle) intent.putExtras(userTypeOrExtras)
            return intent
        }

        /**
         * Opens the screen the model names; a null model does nothing.
         */
        @JvmStatic
        @JvmOverloads
        fun openDeeplink(context: Context?, model: DeeplinkModel?, userTypeOrExtras: Any? = null) {
            // A null context also returns without doing anything.
            if (context == null || model == null) return
            // Utility screens are handled in place and never reach the intent below; runUtil
            // returns false for every other screen.
            if (runUtil(context, model)) return
            val intent = getDeeplinkIntent(context, model, userTypeOrExtras)
            // Starting an activity from a Context that is not an Activity, such as the
            // application, needs a new task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // A failed start is logged rather than thrown to the caller.
                CrashLogger.logException(e)
            }
        }

        /**
         * Help videos take their own path through openHelpVideo and need no DeeplinkModel from the
         * caller.
         */
        @JvmStatic
        fun openDeeplink(context: Context?, helpVideo: HelpVideoData?) = openHelpVideo(context, helpVideo)

        /**
         * Alias of openDeeplink with the same arguments and defaults.
         */
        @JvmStatic
        @JvmOverloads
        fun navigate(context: Context?, model: DeeplinkModel?, userTypeOrExtras: Any? = null) =
            openDeeplink(context, model, userTypeOrExtras)

        @JvmStatic
        fun navigate(context: Context?, helpVideo: HelpVideoData?) = openHelpVideo(context, helpVideo)

        /**
         * Same as openDeeplink, with the third argument required.
         */
        @JvmStatic
        fun openDeeplinkWithParams(context: Context?, model: DeeplinkModel?, userTypeOrExtras: Any?) =
            openDeeplink(context, model, userTypeOrExtras)

        /**
         * Plays an org help video: in the app's player, or in the browser when the link is not
         * a video the player takes.
         */
        @JvmStatic
        fun openHelpVideo(context: Context?, helpVideo: HelpVideoData?) {
            val url = helpVideo?.videoUrl
            // No context, or a null or empty video URL, returns without doing anything.
            if (context == null || url.isNullOrEmpty()) return
            val model = DeeplinkModel()
            model.screen = "UTIL_VIDEO"
            model.paramOne = url
            model.paramThree = "false"
            // paramThree "false" turns the player's third flag off, and paramTracking marks the
            // play as a help video.
            model.paramTracking = "help_video"
            // Links starting with http that do not contain "youtu" go to whatever app views them.
            // Everything else goes through openDeeplink as UTIL_VIDEO, so the model built above is
            // used only on that path.
            if (url.startsWith("http") && !url.contains("youtu")) {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    CrashLogger.logException(e)
                }
            } else {
                // openDeeplink adds the new-task flag when the context is not an Activity, which
                // the direct start above does not.
                openDeeplink(context, model)
            }
        }

        /**
         * Keeps the deep link saved before login (JSON of a DeeplinkModel) to be opened at home.
         */
        @JvmStatic
        fun handleDfsFlow(dfsFlow: String) {
            // Replaces any earlier pending link with the one parsed from the JSON.
            pendingDeeplink = Gson().fromJson(dfsFlow, DeeplinkModel::class.java)
        }

        /**
         * The web page's share, download and save-image helpers (CommonWebViewActivity's bridge:
         * "SCREEN,paramOne[,paramTwo]"): a link or image URL with its text is shared, an image
         * URL is downloaded (file name in paramTwo) by the DownloadManager, a Base64 image is
         * shared or saved to the download folder. False for any other screen.
         */
        private fun runUtil(context: Context, model: DeeplinkModel): Boolean {
            // Returning true tells openDeeplink the link is done; each named utility returns true
            // even when there is nothing to share, download or decode.
            when (model.screen) {
                "UTIL_SHARE_IMAGE" -> ShareHelper.getInstance().share(context, model.paramOne ?: "", model.paramTwo)
                "UTIL_SHARE_IMAGE_BASE64" -> ShareHelper.shareContent(context, WhatsAppSharingContent(bitmapOf(model.paramOne), model.paramTwo))
                "UTIL_DOWNLOAD_IMAGE" -> {
                    // DownloadManager.Request accepts only http and https URIs.
                    val uri = Uri.parse(model.paramOne)
                    // The name falls back to the URL's last path segment, e.g.
                    // ".../posters/flyer.png" gives "flyer.png". The same name is the download's
                    // title and its file in the public Downloads folder.
                    val name = model.paramTwo ?: uri.lastPathSegment
                    (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(
                        DownloadManager.Request(uri).setTitle(name)
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
                    )
                }
                "UTIL_BASE64_TO_IMAGE" -> bitmapOf(model.paramOne)?.let {
                    // The image is saved under paramTwo, or "image" without it; the save and the
                    // toast happen only when the Base64 decoded to a bitmap, since let skips a
                    // null one.
                    AttachmentDownloader.save(it, context, model.paramTwo ?: "image")
                    Toast.makeText(context, R.string.downloaded_successfully, Toast.LENGTH_SHORT).show()
                }
                else -> return false
            }
            return true
        }

        /**
         * BitmapFactory.decodeByteArray gives null for bytes that are not an image, which the
         * callers pass on or skip.
         */
        private fun bitmapOf(base64: String?): Bitmap? =
            Base64.decode(base64, Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) }

        private fun roleOf(context: Context, userTypeOrExtras: Any?): Int {
            // An explicit Int role wins; a Bundle or null falls through to the stored role, then
            // the data manager's, and gives -1 when the application is not ValmeraApplication.
            if (userTypeOrExtras is Int) return userTypeOrExtras
            userType?.let { return it }
            val app = context.applicationContext as? ValmeraApplication ?: return -1
            return app.getAppComponent().dataManager().getUserType()
        }

        /**
         * The home of the role; without a logged-in role, the login screen.
         */
        private fun homeIntent(context: Context, role: Int): Intent = when (role) {
            // Tutors get HomeActivity, and students and guests share StudentHomeActivity; any
            // other value, including roleOf's -1, lands on the login landing screen.
            AppConstants.UserRole.TUTOR.value -> Intent(context, HomeActivity::class.java)
            AppConstants.UserRole.STUDENT.value, AppConstants.UserRole.GUEST.value ->
                Intent(context, StudentHomeActivity::class.java)
            AppConstants.UserRole.PARENT.value -> Intent(context, ParentHomeActivity::class.java)
            else -> Intent(context, LoginLandingActivity::class.java)
        }
    }
}
