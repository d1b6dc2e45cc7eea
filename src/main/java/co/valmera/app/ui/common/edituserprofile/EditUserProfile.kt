/*
 * Edits one profile section. The section's InfoAdapterModel arrives in a bundle on the launching
 * intent, and its sub-sections are shown in a RecyclerView through InfoSectionAdapter. The adapter
 * and presenter call back through ProfileView, and those callbacks replace entries in the shared
 * subSections list and rebind the matching row. Saving checks the editable rows, asks for
 * confirmation for bank details, and runs ProfileSubmitTask. onProfileUpdated then hands the
 * edited model back to the caller and closes.
 */
package co.valmera.app.ui.common.edituserprofile

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import co.valmera.app.ViewIds
import co.valmera.app.ui.base.ActivityComponent
import app.ui.common.widgets.decoration.SpaceItemDecoration
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog
import app.ui.common.profile.InfoSectionAdapter
import app.ui.common.profile.ProfilePresenter
import app.ui.common.profile.ProfileSubmitTask
import app.ui.common.profile.ProfileView
import app.common.AppConstants
import app.common.AttachmentDownloader
import app.common.DateUtils2
import app.common.FileUtils
import java.io.File
import javax.inject.Inject

class EditUserProfile : BaseActivity(), ProfileView {
    /**
     * The section being edited. It stays null when the intent has no bundle, and then the list,
     * checks and submission all do nothing. Its subSections list is the one state that every
     * callback changes and that the submit task reads.
     */
    private var infoAdapterModel: InfoAdapterModel? = null

    /**
     * Assigned only in setupRecyclerView, and only when the model has sub-sections.
     */
    private lateinit var adapter: InfoSectionAdapter

    @Inject
    lateinit var presenter: ProfilePresenter<ProfileView>

    /**
     * Asks for five uppercase letters, four digits, then one uppercase letter. matches() tests the
     * whole string, so "ABCDE1234F" passes and "ABCDE1234F1" fails.
     */
    val panPattern: Regex = "[A-Z]{5}[0-9]{4}[A-Z]".toRegex()

    /**
     * Opens the file at once if storage permission is held. Otherwise it only asks for permission
     * under REQUEST_CODE_STORAGE_PERMISSION, using the list from presenter.buildPermissions, and
     * opens nothing in this call.
     */
    override fun handleFileSelection(file: InfoItemModel) {
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openOrDownloadFile(file)
        } else {
            requestPermissionsForRequest(REQUEST_CODE_STORAGE_PERMISSION, *presenter.buildPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    /**
     * The adapter was built over this same list, so position indexes both the data and the rows.
     * With doUiUpdate false the data changes but the row is not rebound.
     */
    override fun updateSubSection(position: Int, itemData: InfoItemModel, doUiUpdate: Boolean) {
        infoAdapterModel?.subSections?.let { it[position] = itemData }
        if (doUiUpdate) adapter.notifyItemChanged(position)
    }

    /**
     * Checks in this order: the value as a local path, then a copy already in the download folder,
     * then a new download, which is opened once it completes.
     */
    private fun openOrDownloadFile(info: InfoItemModel) {

        if(info.value.isNullOrEmpty()) return

        val localFile = File(info.value.toString())
        if(localFile.exists()) {
            FileUtils.openFile(this, localFile)
            return
        }

        val token = AttachmentDownloader.getDownloadDirPath(this)
        //extract file name from url to verify if the file is already saved on device
        val fileName = info.value.toString().substringAfterLast("/")
        // For a value ending in ".../docs/id.pdf", fileName is "id.pdf" and is looked up inside
        // the download folder.
        val attachmentFile = AttachmentDownloader.getAttachmentFile(this, fileName)
        // A null attachmentFile takes the else branch, where the let does nothing.
        if (attachmentFile != null && !attachmentFile.exists()) {
            showLoading()
            token?.let {
                com.downloader.PRDownloader.download(info.value.toString(), token, fileName)
                    .build()
                    .start(object : com.downloader.OnDownloadListener {
                        override fun onDownloadComplete() {
                            hideLoading()
                            // Looked up again after the download so the finished file on disk is
                            // opened.
                            val file = AttachmentDownloader.getAttachmentFile(this@EditUserProfile, fileName)
                            file?.let { FileUtils.openFile(this@EditUserProfile, file) }
                        }

                        override fun onError(error: com.downloader.Error) {
                            hideLoading()
                            Toast.makeText(
                                this@EditUserProfile,
                                this@EditUserProfile.getString(R.string.error_while_downloading_file),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
            }
        } else {
            attachmentFile?.let { FileUtils.openFile(this@EditUserProfile, attachmentFile) }
        }
    }

    /**
     * Passing the list itself, not a copy, makes the later in-place set calls visible to the
     * adapter. The cache size equals the row count, so off-screen rows are kept rather than
     * rebound.
     */
    private fun setupRecyclerView() {
        infoAdapterModel?.subSections?.also {
            adapter = InfoSectionAdapter(it, this, this)
            findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
            findViewById<RecyclerView>(ViewIds.recyclerView).setItemViewCacheSize(it.size)
        }
    }

    override fun getViewModel(): ActivityComponent? = null

    /**
     * Must run before the presenter is used, which is why onCreate calls it before building the
     * list.
     */
    private fun setupDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun submitProfile() {
        // The user id defaults to -1 when the intent lacks it. No task is created without
        // sub-sections.
        val task = infoAdapterModel?.subSections?.let { ProfileSubmitTask(it, presenter, intent.getIntExtra(EXTRA_USER_ID, -1)) }
        task?.execute()
    }

    /**
     * The request code is read as the index of the sub-section that opened the picker. A photo
     * list is preferred over a document list, and only the first URI is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            val uris: ArrayList<Uri>? = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                ?: data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
            val selectedItem = infoAdapterModel?.subSections?.get(requestCode)

            if (uris != null && uris.size > 0 && selectedItem != null) {
                // The row now holds a local path and is flagged for upload, so openOrDownloadFile
                // will treat it as a local file.
                selectedItem.value = FileUtils.getPath(this, uris.first().toString())
                selectedItem.uploadFile = true
                infoAdapterModel?.subSections!![requestCode] = selectedItem
                adapter.notifyItemChanged(requestCode)
                showToast(getString(R.string.file_selected_successfully))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_user_profile)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The model sits under EXTRA_PARAMS_DATA inside a bundle that is itself stored under
        // EXTRA_PARAMS_DATA. onProfileUpdated returns it in the same shape.
        val bundle = intent.getBundleExtra(EXTRA_PARAMS_DATA)
        infoAdapterModel = bundle?.getParcelable<InfoAdapterModel>(EXTRA_PARAMS_DATA)
        findViewById<TextView>(ViewIds.toolbar_title).text = String.format(getString(R.string.edit_section_name), infoAdapterModel?.sectionName)

        setupDependencies()
        // Added here once rather than in setupRecyclerView.
        findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(SpaceItemDecoration(resources.getDimension(R.dimen.ayp_16dp).toInt(), 1))
        setupRecyclerView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        // The shared single-option menu is relabelled as the save action.
        menu.findItem(R.id.option_1).title = getString(R.string.save)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.option_1) {

            var isValidationError = false

            // Only rows marked editable are checked. Non-empty values are checked by type, and
            // empty ones fail only when mandatory.
            infoAdapterModel?.subSections?.filter { it.isValueEditable == AppConstants.YesNo.YES.value }?.forEach {

                if (!TextUtils.isEmpty(it.value)) {

                    // Aadhar must be digits only and exactly 12 long. "12345678901" has 11 digits,
                    // so it passes the digit check and fails on length.
                    if (it.type == AppConstants.InputType.TEXT.value) {
                        if (it.key.equals("aadhar_number", ignoreCase = true)) {
                            if (!TextUtils.isDigitsOnly(it.value.toString())) {
                                showError(String.format(getString(R.string.sub_section_name_should_contain_digit), it.subSectionName))
                                isValidationError = true
                            } else {
                                if (it.value.toString().length != 12) {
                                    showError(String.format(getString(R.string.sub_section_name_should_valid_length), it.subSectionName))
                                    isValidationError = true
                                }
                            }
                        }

                        // PAN must be 10 characters long and match panPattern.
                        if (it.key.equals("pan_number", ignoreCase = true)) {
                            it.value?.let { panNumber ->
                                if (panNumber.length != 10 || !panNumber.toString().matches(panPattern)) {
                                    showError(String.format(getString(R.string.sub_section_name_should_valid), it.subSectionName))
                                    isValidationError = true
                                }
                            }
                        }

                    } else if (it.type == AppConstants.InputType.EMAIL.value) {
                        if (!DateUtils2.isValidEmail(it.value)) {
                            isValidationError = true
                            showError(String.format(getString(R.string.sub_section_name_should_valid_email), it.subSectionName))
                        }
                    } else if (it.type == AppConstants.InputType.PERCENT.value) {
                        if (!DateUtils2.isValidPercentage(it.value)) {
                            isValidationError = true
                            showError(String.format(getString(R.string.sub_section_name_should_percentage), it.subSectionName))
                        }
                    } else if (it.value.toString().trim().isEmpty() &&
                        it.type == AppConstants.InputType.MOBILE.value) {
                        isValidationError = true
                        showError(String.format(getString(R.string.sub_section_name_should_valid_mobile), it.subSectionName))
                    }
                } else {
                    // An empty mandatory field ends the check at once.
                    if (it.isMandatory == AppConstants.YesNo.YES.value){
                        isValidationError = true
                        showError(String.format(getString(R.string.sub_section_name_mandatory), it.subSectionName))
                        return true
                    }
                }
                // Stops at the first failing row, so only that row's error is shown and nothing is
                // submitted.
                if (isValidationError) return true
            }

            // The section name is compared to "Bank Details" ignoring case. That section goes
            // through a confirmation dialog first, while others submit straight away. Both paths
            // show loading before submitting.
            if (infoAdapterModel != null && infoAdapterModel!!.sectionName != null &&
                (infoAdapterModel!!.sectionName.equals("Bank Details", ignoreCase = true))) {
                onSaveClicked()
            } else {
                showLoading()
                submitProfile()
            }
        } else {
            return super.onOptionsItemSelected(item)
        }
        // Both the home action and save are reported as handled, even when a check fails.
        return true
    }

    /**
     * Confirming shows loading and submits, and cancelling does nothing.
     */
    fun onSaveClicked() {
        val confirmDialog = ConfirmDialog(this,
            3,
            R.drawable.ic_error_new,
            getString(R.string.confirm_bank_account_details),
            getString(R.string.please_cross_check_bank_account_details_added),
            getString(R.string.confirm_caps),
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onNegativeClick(position: Int) {}
                override fun onPositiveClick(position: Int) {
                    showLoading()
                    submitProfile()
                }
            }, true,
            getString(R.string.cancel_caps), true)
        confirmDialog.show()
    }

    companion object {
        /**
         * Request codes for the permission request and the file picker. Picker results are read by
         * row index in onActivityResult, not by these codes.
         */
        val REQUEST_CODE_STORAGE_PERMISSION = 2345
        val REQUEST_CODE_FILE_PICKER = 2346

        val EXTRA_USER_ID = "USER_ID"
        val EXTRA_PARAMS_DATA = "PARAMS_DATA"
        val EXTRA_PARAMS_POSITION = "PARAMS_POSITION"
    }

    /**
     * An empty value together with uploadFile false leaves the row with nothing to open or upload.
     */
    override fun clearFileAt(position: Int) {
        infoAdapterModel?.subSections?.get(position)?.let {
            it.value = ""
            it.uploadFile = false
            infoAdapterModel?.subSections?.set(position, it)
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Puts the edited model back in the launching intent under the same nested bundle key it
     * arrived in, then returns RESULT_OK.
     */
    override fun onProfileUpdated(baseResponseModel: BaseResponseModel) {
        val b = Bundle()
        b.putParcelable(EXTRA_PARAMS_DATA, infoAdapterModel)
        intent.putExtra(EXTRA_PARAMS_DATA, b)
        setResult(RESULT_OK, intent)
        finish()
    }
}
