/*
 * Shows one user's profile: a header with picture, name and status that shrinks as the app bar
 * collapses, a tab pager built from what the presenter loads, and menu and bottom-sheet actions on
 * that user. onCreate resolves the user id from a deep link or an extra, injects and attaches the
 * presenter, then asks it to load the profile. The presenter answers through the view callbacks,
 * above all onProfileLoaded, which caches metaData, sets edit rights and fills the pager. Changing
 * the picture runs edit icon, bottom sheet, permission check, picker, onActivityResult, size
 * check, upload, presenter update, and back press then returns the new image URL. Menu and sheet
 * actions read the cached metaData, which stays null until the profile loads.
 */
package co.valmera.app.ui.common.userprofile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.analytics.AppAnalytics
import app.common.AppConstants
import app.common.AttachmentUploader
import app.common.CrashLogger
import app.common.DateUtils2
import app.common.FileUtils
import app.common.ImageUtils
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.bottomSheet.BatchStudyMaterialView
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetFragment
import app.ui.screens.profile.UserProfilePresenter
import app.ui.screens.profile.UserProfileView
import app.ui.screens.profile.assignments.AssignmentsFragment
import app.ui.screens.profile.batches.LiveClassesFragment
import app.ui.screens.profile.courses.CoursesFragment
import app.ui.screens.profile.info.AttendanceFragment2
import app.ui.screens.profile.payments.PaymentsFragment
import app.ui.screens.profile.performance.PerformanceFragment
import app.ui.common.utils.adapter.BatchPagerAdapter
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog
import app.common.UploadCallback
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.stdy.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import kotlinx.android.synthetic.main.activity_student_profile.*
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs

/**
 * Acts as the presenter's view and as the listener for its own clicks, the bottom sheet, the
 * attendance fragment and the live classes fragment, so all their callbacks land on this one
 * screen.
 */
class UserProfileActivity : BaseActivity(), UserProfileView, View.OnClickListener, BatchStudyMaterialView, AttendanceFragment2.Listener, LiveClassesFragment.Listener {

    /**
     * Injected by setupPresenter, which must run before any other use of the presenter.
     */
    @Inject
    lateinit var presenter: UserProfilePresenter<UserProfileView>

    /**
     * Created in onCreate before loadProfile is called, because onProfileLoaded adds tab fragments
     * to it.
     */
    private var pagerAdapter: BatchPagerAdapter? = null

    /**
     * Tab asked for by a deep link segment or the EXTRA_TAB_NAME extra; onProfileLoaded maps
     * singular aliases to plural titles before looking it up.
     */
    private var requestedTabName: String? = null
    /**
     * Passed to the batches tab fragment when it is newly created.
     */
    private var openedBatchCode: String? = null
    /**
     * Created at the end of onCreate; upload failures are posted to it, and onDestroy clears
     * anything still pending.
     */
    private var handler: Handler? = null
    /**
     * Set once a picture is updated or removed, so that back press returns the image URL to the
     * caller.
     */
    private var profileImageChanged: Boolean = false
    /**
     * True for staff editors or for users viewing their own profile; also gates the edit icon
     * while the header shrinks.
     */
    private var canEditPicture: Boolean = false
    /**
     * Read by onCreateOptionsMenu; only editors viewing someone else's profile get the menu.
     */
    private var showOptionsMenu: Boolean = false
    /**
     * True only while the current tab is a LiveClassesFragment the user may act on; setFabHidden
     * can show the FAB only when this is set.
     */
    private var showFab: Boolean = false
    private var bottomSheet: MyBottomSheetFragment? = null
    /**
     * Null until onProfileLoaded; every action reads it with safe calls and falls back to -1 or an
     * empty string.
     */
    private var metaData: MetaData? = null
    /**
     * Last applied collapse fraction, 0 fully expanded and 1 fully collapsed. Starting at 1 means
     * a first call with exactly 1 changes nothing.
     */
    private var collapseFraction: Float = 1f
    /**
     * Last hide request from a fragment, kept so switching tabs does not show a FAB a fragment
     * asked to hide.
     */
    private var fabHidden: Boolean = false

    /**
     * Stays -1 until onCreate resolves it; also sent with every analytics event.
     */
    private var userId = -1

    /**
     * Interpolates the header linearly by the collapse fraction f and skips all layout work when f
     * has not changed since the last call.
     */
    private fun applyCollapseFraction(collapseFraction: Float) {
        if (this.collapseFraction != collapseFraction) {
            // Picture side runs from the aya_72dp size at f = 0 down to aya_72dp minus aya_48dp at
            // f = 1, in pixels.
            val newSize = (resources.getDimension(R.dimen.aya_72dp) - resources.getDimension(R.dimen.aya_48dp) * collapseFraction).toInt()
            profilePictureHolder.layoutParams = LinearLayout.LayoutParams(newSize, newSize)
            // The edit icon shows only while the picture is wider than 120 pixels and the user may
            // edit it.
            if (newSize > 120 && canEditPicture)
                ediProfilePicture.visibility = View.VISIBLE
            else
                ediProfilePicture.visibility = View.GONE
            // Top padding runs from aya_72dp down to aya_72dp minus aya_56dp, and left padding
            // grows from 0 to aya_40dp as the bar collapses.
            val topPadding = resources.getDimension(R.dimen.aya_72dp) - resources.getDimension(R.dimen.aya_56dp) * collapseFraction
            val leftPadding = resources.getDimension(R.dimen.aya_40dp) * collapseFraction
            infoHolder.setPadding(leftPadding.toInt(), topPadding.toInt(), 0, 0)
            val nameLeftPadding = resources.getDimension(R.dimen.aya_24dp) - resources.getDimension(R.dimen.ayp_8dp) * collapseFraction
            nameHolder.setPadding(nameLeftPadding.toInt(), 0, 0, 0)
            // Name size goes from 20 at f = 0 to 16 at f = 1; at f = 0.5 it is 18.
            val newTextSize = 20 - 4 * collapseFraction
            userName.textSize = newTextSize.toFloat()
            // 20 - 4f > 16.7 holds while f < 0.825, so the status line hides during the last part
            // of the collapse.
            if (newTextSize > 16.7) {
                userStatus.visibility = View.VISIBLE
            } else {
                userStatus.visibility = View.GONE
            }
        }
        // Stored even when unchanged, so the next call compares against the latest value.
        this.collapseFraction = collapseFraction
    }

    /**
     * Keeps the cached flag current so a later status action sends the new value to the presenter.
     */
    override fun onActiveStatusChanged(isActive: Int) {
        metaData?.isActive = isActive
    }

    override fun setUserName(name: String) {
        userName.text = name
    }

    /**
     * Needs both a staff user and edit permission; either one alone is not enough.
     */
    fun canEditProfile(): Boolean {
        return presenter.isStaffUser() && presenter.hasEditPermission()
    }

    /**
     * Does nothing before the FAB view exists. The hidden flag is kept so later tab changes
     * respect it.
     */
    override fun setFabHidden(hidden: Boolean) {
        if (fabUserProfile != null) {
            fabHidden = hidden
            if (showFab && !hidden) {
                fabUserProfile.show()
            } else {
                fabUserProfile.hide()
            }
        }
    }

    /**
     * Must run before the presenter is used, since the presenter is a lateinit field filled by
     * injection.
     */
    fun setupPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Shows the FAB only for a LiveClassesFragment when the presenter allows it or the user can
     * edit, and routes its click to that fragment; any other page clears showFab and hides it.
     */
    private fun updateFabForCurrentFragment(fragment: Fragment?) {
        if (fabUserProfile != null) {
            if (fragment is LiveClassesFragment && (presenter.isFabAllowed() || canEditProfile())) {
                showFab = true
                if (fabHidden){
                    fabUserProfile.hide()
                }else{
                    fabUserProfile.show()
                }
                fabUserProfile.setOnClickListener {
                    (fragment as LiveClassesFragment).onFabClick()
                }
            } else {
                showFab = false
                fabUserProfile.hide()
            }
        }
    }

    /**
     * Dispatches on the option codes given to MyBottomSheetDTO: 10 and 11 come from the photo
     * sheet, 20, 21 and 24 from the more menu. Each branch logs an analytics event before acting.
     */
    override fun onBottomSheetItemClicked(model: MyBottomSheetDTO, dataTag: String?) {
        val map = HashMap<String, Any>()
        when (model.itemType) {
            20 -> {
                map.put("ACTION", "Profile Sms Clicked")
                AppAnalytics.trackEvent(this, map, userId)
                CrashLogger.sendSms(this, metaData?.mobile)
            }
            21 -> {
                map.put("ACTION", "Profile Email Clicked")
                AppAnalytics.trackEvent(this, map, userId)
                CrashLogger.sendEmail(this, metaData?.email)
            }
            22 -> {
                map.put("ACTION", "Student Make Inactive")
                AppAnalytics.trackEvent(this, map, userId)
                // Without loaded metadata both ids fall back to -1 and the presenter is still
                // called.
                presenter.updateStudentStatus(metaData?.studentId
                        ?: -1, metaData?.isActive ?: -1)
            }
            10 -> {
                map.put("ACTION", "Upload Profile Picture Click")
                AppAnalytics.trackEvent(this, map, userId)
                onClickChangeDp()
            }
            11 -> {
                map.put("ACTION", "Delete Profile Picture Clicked")
                AppAnalytics.trackEvent(this, map, userId)
                // Nothing happens before the profile has loaded; an empty URL asks the presenter
                // to clear the picture, reported back through onProfileImageRemoved.
                metaData?.userId?.let {
                    presenter.updateProfilePicture("", it)
                }
            }
            24 -> {
                bottomSheet?.dismiss()
                startActivity(Intent(this, AddEditParentActivity::class.java).putExtra("EXTRA_STUDENT_ID", metaData?.studentId ?: -1))
            }
            // Removal only runs once the user confirms; the negative button does nothing.
            23 -> {
                bottomSheet?.dismiss()
                val heading = getString(R.string.delete_confirmation)
                val message = getString(R.string.you_are_about_to_remove_name, metaData?.name
                        ?: "")
                val btnText = getString(R.string.remove_caps)
                val confirmDialog = ConfirmDialog(this, 1, R.drawable.ic_delete_dialog, heading, message, btnText, object : ConfirmDialog.ConfirmDialogListener {
                    override fun onPositiveClick(dialogType: Int) {
                        presenter.removeStudent(metaData?.userId ?: -1)
                    }

                    override fun onNegativeClick(dialogType: Int) {
                    }
                })
                confirmDialog.show()
            }
        }
    }

    /**
     * Hands the other user to the chat screen as a DbParticipant under the Participant_Parcel
     * extra.
     */
    fun openChatWindow(userName: String, userId: Int, imageUrl: String) {
        val intent = Intent(this, ChatWindowActivity::class.java)
        val parcelParticipant = DbParticipant()
        parcelParticipant.name = userName
        parcelParticipant.userId = userId
        parcelParticipant.imageUrl = imageUrl
        intent.putExtra("Participant_Parcel", parcelParticipant);
        startActivity(intent)
    }

    /**
     * -1 means no metadata was loaded, and all flags are left as they were. For an editor viewing
     * another user, both the picture edit and the options menu are turned on; for a user viewing
     * their own profile, only the picture edit.
     */
    fun updateUserType(userType: Int) {
        if (userType == -1) return
        canEditPicture = (canEditProfile()) || presenter.getLoggedInUser().id == userId
        showOptionsMenu = canEditProfile() && presenter.getLoggedInUser().id != userId
        ediProfilePicture.visibility = if (canEditPicture) View.VISIBLE else View.GONE
        // Rebuilds the menu so onCreateOptionsMenu reads the new showOptionsMenu value.
        invalidateOptionsMenu()
    }

    /**
     * Uploads the file with the presenter's access token, then passes the returned URL to the
     * presenter, which confirms through onProfileImageUpdated.
     */
    fun uploadProfilePicture(imageFile: File) {
        val attachmentUploader = AttachmentUploader(imageFile, presenter.getAccessToken())
        attachmentUploader.setUploadCallback(object : UploadCallback {
            override fun onSuccess(attachment: Attachment) {
                val map = HashMap<String, Any>()
                map.put("ACTION", "Uploaded Profile Picture")
                AppAnalytics.trackEvent(this@UserProfileActivity, map, userId)
                hideProgress()
                // Metadata is needed for the user id; without it the upload is logged but the
                // profile is not updated.
                metaData?.let {
                    presenter.updateProfilePicture(attachment.url, it.userId)
                }
            }

            override fun onProgress(progress: Long) {}

            override fun onFailure(exception: Exception) {
                // The failure path hides progress and shows the message through the handler; the
                // null-safe call skips this if onCreate has not created the handler.
                handler?.post {
                    hideProgress()
                    exception.printStackTrace()
                    showMessage(getString(R.string.error_uploading_profile_pic))
                }
            }
        })
        attachmentUploader.execute()
    }

    fun handleSelectedImage(imageFile: String) {
        val pictureFile = File(imageFile)
        showProgress()
        // Progress is shown before the size check. If the file is outside the allowed size the
        // progress is hidden and a message is shown.
        if (FileUtils.isFileSizeValid(pictureFile)) {
            uploadProfilePicture(pictureFile)
        } else {
            hideProgress()
            showMessage(getString(R.string.profile_pic_should_be_1_10mb))
        }
    }

    /**
     * Marks the picture as changed so back press returns the new URL, and caches it for the viewer
     * and delete option.
     */
    override fun onProfileImageUpdated(profileUrl: String) {
        profileImageChanged = true
        showMessage(getString(R.string.profile_image_updated))
        metaData?.let { it.imageUrl = profileUrl }
    }

    /**
     * Clears the cached URL and reloads the picture view with an empty URL and the user's name.
     */
    override fun onProfileImageRemoved() {
        profileImageChanged = true
        showMessage(getString(R.string.profile_image_removed))
        metaData?.imageUrl = ""
        ImageUtils.loadProfileImage(profilePicture, "", metaData?.name)
    }

    override fun closeScreen() {
        finish()
    }

    /**
     * Any request code is handled the same way; on a grant it reruns the picture flow, which now
     * finds both permissions.
     */
    override fun onPermissionDecision(requestCode: Int, permissionGranted: Boolean) {
        if (!permissionGranted) {
            showMessage(R.string.camera_storage_permission_alert)
        } else {
            onClickChangeDp()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 233 is handled here, and only with RESULT_OK and at least one selected
        // entry.
        if (requestCode == 233) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val size = data.getStringArrayListExtra("SELECTED_PHOTOS")?.size ?: 0
                    if (size > 0) {
                        val selectedPhotos = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")!!
                        // Only the first selection is used. The picture view shows the local file
                        // at once, before the upload is checked or run.
                        val imageFilePath = FileUtils.getFilePathFromUri(this, selectedPhotos.first().toString())
                        ImageUtils.loadImage(profilePicture, imageFilePath)
                        if (imageFilePath != null) {
                            handleSelectedImage(imageFilePath)
                        }
                    }
                }
            }
        }
    }

    /**
     * After a picture change the activity finishes with RESULT_OK and the URL under img_url, which
     * may be empty after a removal; otherwise the default back handling runs.
     */
    override fun onBackPressed() {
        if (profileImageChanged) {
            val result = Intent()
            result.putExtra("img_url", metaData?.imageUrl)
            setResult(Activity.RESULT_OK, result)
            this@UserProfileActivity.finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Opens the full-size viewer with a shared-element transition only when a picture URL
            // exists.
            R.id.profilePicture -> {
                if (!TextUtils.isEmpty(metaData?.imageUrl)) {
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, profilePicture, "user_image")
                    val intent = Intent(this, ProfilePictureViewingActivity::class.java)
                    intent.putExtra("USER_NAME", metaData?.name)
                    intent.putExtra("USER_PROFILE_IMAGE", metaData?.imageUrl)
                    startActivity(intent, options.toBundle())
                }
            }
            R.id.ediProfilePicture -> {
                val map = HashMap<String, Any>()
                map.put("ACTION", "Edit Profile Picture")
                AppAnalytics.trackEvent(this, map, userId)
                val optionsList = ArrayList<MyBottomSheetDTO>()
                optionsList.add(MyBottomSheetDTO("Upload Photo", R.drawable.ic_upload_gray, 10))
                // The delete option is added only when DateUtils2.isTextNotEmpty returns true for
                // the cached image URL.
                val noImageUploaded = DateUtils2.isTextNotEmpty(metaData?.imageUrl)
                if (noImageUploaded) {
                    optionsList.add(MyBottomSheetDTO("Delete Photo", R.drawable.ic_chat_delete_new, 11))
                }
                bottomSheet?.showOptions(optionsList, "CHANGE_PHOTO_TAG")
            }
        }
    }

    /**
     * Needs both storage and camera permission; the picker is limited to one photo and returns
     * through onActivityResult.
     */
    fun onClickChangeDp() {
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                isPermissionGranted(Manifest.permission.CAMERA)) {
            hideKeyboard()
            FilePickerBuilder.Companion.getInstance().setMaxCount(1)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableCameraSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickPhoto(this)
        } else {
            // Asks only for the permissions the presenter reports as still needed; the answer
            // comes back through onPermissionDecision.
            val requiredPermissions = presenter.getRequiredPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            requestPermissionsForRequest(1, *requiredPermissions)
        }
    }

    /**
     * Order matters: layout, then injection, then the user id, then pager adapter creation before
     * loadProfile, since the profile callback fills the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_profile)
        setupPresenter()
        if (presenter.isUserLoggedIn()) {
            // Deep link path: segment 2 must be the numeric user id and segment 3, if present, the
            // tab. For a path like /x/y/42/course the id is 42 and the tab "course", later mapped
            // to "courses".
            if (intent.action == Intent.ACTION_VIEW) {
                try {
                    val uriAdb = intent.data
                    val pathSegments = uriAdb?.pathSegments
                    if (pathSegments != null) {
                        // A short path or a non-numeric segment throws here and is caught below,
                        // which logs it and closes the screen.
                        userId = pathSegments[2].toInt()
                        if (pathSegments.size > 3) {
                            val tabName = pathSegments[3]
                            intent.putExtra("EXTRA_TAB_NAME", tabName)
                            if (intent.hasExtra("EXTRA_TAB_NAME")) {
                                requestedTabName = intent.getStringExtra("EXTRA_TAB_NAME")
                            }
                        }
                    }
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                    showErrorRes(R.string.error_loading)
                    finish()
                    return
                }
            } else {
                val userIdIntent = intent.getStringExtra("EXTRA_USER_ID")
                // A missing or non-numeric EXTRA_USER_ID falls back to the logged-in user's own
                // id; for example "abc" opens the viewer's own profile.
                userId = userIdIntent?.toIntOrNull() ?: presenter.getLoggedInUser().id
                if (intent.hasExtra("EXTRA_TAB_NAME")) {
                    requestedTabName = intent.getStringExtra("EXTRA_TAB_NAME")
                }
                if (intent.hasExtra("EXTRA_OPENED_BATCH_CODE")) {
                    openedBatchCode = intent.getStringExtra("EXTRA_OPENED_BATCH_CODE")
                }
            }
        } else {
            // For a logged-out user the back handling runs, and the rest of onCreate still runs
            // with userId at -1.
            onBackPressed()
        }
        val map = HashMap<String, Any>()
        map.put("ACTION", "Profile Click")
        AppAnalytics.trackEvent(this, map, userId)
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val collapseFraction = abs(verticalOffset.toFloat() / appBarLayout.totalScrollRange)
            this@UserProfileActivity.applyCollapseFraction(collapseFraction)
        })
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")

        profilePicture.setOnClickListener(this)
        ediProfilePicture.setOnClickListener(this)

        pagerAdapter = BatchPagerAdapter(supportFragmentManager)
        // Guards the load in case injection left the presenter unset.
        if (::presenter.isInitialized) {
            presenter.loadProfile(userId)
        }
        bottomSheet = MyBottomSheetFragment(supportFragmentManager, this)
        handler = Handler()
    }

    /**
     * The menu is inflated only after updateUserType has turned showOptionsMenu on and invalidated
     * the menu; before that the menu stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (showOptionsMenu) {
            val menuInflater = menuInflater
            menuInflater.inflate(R.menu.menu_user_profile, menu)
        }
        return true
    }

    /**
     * Drops any failure message still queued on the handler so it cannot touch the views after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val map = HashMap<String, Any>()
        // Each branch returns true to consume the item; unknown items go to the default handling.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.item_call -> {
                map.put("ACTION", "Profile Call Clicked")
                AppAnalytics.trackEvent(this, map, userId)
                CrashLogger.call(this, metaData?.mobile)
                true
            }
            R.id.item_start_conversation -> {
                // Does nothing until the profile has loaded; a missing name or image becomes an
                // empty string.
                metaData?.let { openChatWindow(it.name ?: "", it.userId, it.imageUrl ?: "") }
                true
            }
            R.id.item_more -> {
                val optionsList = ArrayList<MyBottomSheetDTO>()
                optionsList.add(MyBottomSheetDTO("Send SMS", R.drawable.ic_send_sms_new, 20))
                optionsList.add(MyBottomSheetDTO("Send Email", R.drawable.ic_mail_new, 21))
                // A student's profile also offers adding a parent to the student.
                if (metaData?.type == AppConstants.UserRole.STUDENT.value) {
                    optionsList.add(MyBottomSheetDTO(getString(R.string.add_parent), R.drawable.ic_add_recipient, 24))
                }
                bottomSheet?.showOptions(optionsList, "PROFILE_MORE_OPTIONS")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Sets edit rights first, then caches metadata, fills the header and adds one fragment per
     * returned tab, keyed by its lowercased name.
     */
    override fun onProfileLoaded(model: TabsResponseModel.TabsResponse?) {
        val userType = if (model?.metaData == null) -1 else model.metaData.type
        updateUserType(userType)

        if (model != null) {
            metaData = model.metaData
            supportActionBar?.setDisplayShowTitleEnabled(false)
            userName.text = model.metaData.name
            ImageUtils.loadProfileImage(profilePicture, model.metaData.imageUrl, model.metaData.name)

            // Fragments are added in the order the tabs arrive, so that order sets the pager
            // positions.
            for (tab in model.tabs) {
                // Reuse a fragment the fragment manager already holds for this tab, else create one
                val tabFragment = when (tab.tabId) {
                    // Each known type first asks the fragment manager for a fragment already at
                    // that title's position and uses it only if the cast to the expected class
                    // works; otherwise it creates a new one.
                    AppConstants.TabType.INFO.value -> pagerAdapter?.let { BatchPagerAdapter.findFragment(supportFragmentManager, viewPagerProfileTabs.id, it.getPositionByTitle(tab.tabName?.toLowerCase(Locale.getDefault()))) } as? AttendanceFragment2
                            ?: AttendanceFragment2.newInstance(model.metaData, tab)
                    AppConstants.TabType.BATCHES.value -> pagerAdapter?.let { BatchPagerAdapter.findFragment(supportFragmentManager, viewPagerProfileTabs.id, it.getPositionByTitle(tab.tabName?.toLowerCase(Locale.getDefault()))) } as? LiveClassesFragment
                            ?: LiveClassesFragment.newBatchInstance(model.metaData, tab, openedBatchCode)
                    AppConstants.TabType.COURSES.value -> pagerAdapter?.let { BatchPagerAdapter.findFragment(supportFragmentManager, viewPagerProfileTabs.id, it.getPositionByTitle(tab.tabName?.toLowerCase(Locale.getDefault()))) } as? CoursesFragment
                            ?: CoursesFragment.newInstance(model.metaData, tab)
                    AppConstants.TabType.PERFORMANCE.value -> pagerAdapter?.let { BatchPagerAdapter.findFragment(supportFragmentManager, viewPagerProfileTabs.id, it.getPositionByTitle(tab.tabName?.toLowerCase(Locale.getDefault()))) } as? PerformanceFragment
                            ?: PerformanceFragment.newInstance(model.metaData, tab)
                    AppConstants.TabType.PAYMENTS.value -> pagerAdapter?.let { BatchPagerAdapter.findFragment(supportFragmentManager, viewPagerProfileTabs.id, it.getPositionByTitle(tab.tabName?.toLowerCase(Locale.getDefault()))) } as? PaymentsFragment
                            ?: PaymentsFragment.newInstance(model.metaData, tab)
                    AppConstants.TabType.ASSIGNMENTS.value -> pagerAdapter?.let { BatchPagerAdapter.findFragment(supportFragmentManager, viewPagerProfileTabs.id, it.getPositionByTitle(tab.tabName?.toLowerCase(Locale.getDefault()))) } as? AssignmentsFragment
                            ?: AssignmentsFragment.newInstance(model.metaData, tab)
                    else -> LiveClassesFragment.newInstance(model.metaData, tab)
                }
                pagerAdapter?.addFragment(tabFragment, tab.tabName?.toLowerCase(Locale.getDefault()))
            }
        }

        val pager = findViewById<ViewPager>(R.id.viewPagerProfileTabs)
        pager.run {
            adapter = pagerAdapter
            // Keeps every page alive, so fragments are not destroyed when the user swipes between
            // tabs.
            offscreenPageLimit = pagerAdapter?.count ?: 1

            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {}
                override fun onPageScrolled(pos: Int, p1: Float, p2: Int) {}
                // On each tab change, logs the tab title, updates the FAB for the new page and
                // loads its data the first time it is shown.
                override fun onPageSelected(pos: Int) {
                    val tabFragment = pagerAdapter?.getItem(pos) as? BaseFragment
                    val map = HashMap<String, Any>()

                    map.put("ACTION", "Profile Tab Clicked")
                    if (!TextUtils.isEmpty(pagerAdapter?.getPageTitle(pos)))
                        map.put("tabName", pagerAdapter?.getPageTitle(pos).toString())
                    AppAnalytics.trackEvent(this@UserProfileActivity, map, userId)

                    updateFabForCurrentFragment(tabFragment)

                    if (tabFragment != null) {
                        if (!tabFragment.isDataLoaded())
                            tabFragment.loadData()
                    }
                }
            })
            // Set the current tab
            if (!TextUtils.isEmpty(requestedTabName)) {
                // Note: null != requestedTabName in this block
                when (requestedTabName) {
                    "course" -> requestedTabName = "courses"
                    "payment" -> requestedTabName = "payments"
                    "batch" -> requestedTabName = "batches"
                    "assignment" -> requestedTabName = "assignments"
                }
                // Jumps to the requested tab only when its lowercased title is present; an unknown
                // name keeps the default page.
                if ((pagerAdapter?.getPositionByTitle(requestedTabName?.toLowerCase(Locale.getDefault())) != -1)) {
                    currentItem = pagerAdapter?.getPositionByTitle(requestedTabName?.toLowerCase(Locale.getDefault()))
                            ?: 0
                }
            }
        }

        // Tabs are bound after the adapter and current item are set, so the strip starts on the
        // selected tab.
        findViewById<TabLayout>(R.id.profileTabs).setupWithViewPager(pager)

        // Applies the same FAB and lazy-load steps to the page showing after setup; the
        // isDataLoaded check stops a second load if the page listener already loaded it.
        if (pagerAdapter != null && pagerAdapter?.count!! > 0) {
            val fragment = pagerAdapter?.getItem(viewPagerProfileTabs!!.currentItem) as? BaseFragment
            updateFabForCurrentFragment(fragment)
            if (fragment != null) {
                if (!fragment.isDataLoaded())
                    fragment.loadData()
            }
        }
    }

    companion object {
        /**
         * Takes the id as a String, which onCreate parses with toIntOrNull.
         */
        fun createIntent(context: Context, userID: String): Intent {
            return Intent(context, UserProfileActivity::class.java).putExtra("EXTRA_USER_ID", userID)
        }
    }
}
