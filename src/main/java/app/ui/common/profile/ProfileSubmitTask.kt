/*
 * Uploads the section's newly picked files one at a time and then hands the whole section to the
 * presenter for saving. uploadNext finds the first field that still needs an upload. On success it
 * replaces the field's local path with the uploaded URL, clears its flag and calls itself again.
 * When no field is left, it saves. Fields uploaded before a failure keep their URL with the flag
 * cleared, so running again with the same list uploads only the fields that remain.
 */
package app.ui.common.profile

import android.os.Handler
import android.os.Looper
import app.common.AttachmentUploader
import app.common.UploadCallback
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import java.io.File

/**
 * Saves a profile section: first uploads, one after another, the fields whose value is a newly
 * picked local file (the value becomes the uploaded file's URL), then sends the section through the
 * presenter. A failed upload stops the save.
 */
class ProfileSubmitTask(
    private val subSections: ArrayList<InfoItemModel>,
    private val presenter: ProfilePresenter<ProfileView>,
    private val userId: Int
) {
    /**
     * Upload callbacks are posted to the main thread, so the fields are changed and the presenter
     * is called there.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun execute() {
        uploadNext()
    }

    private fun uploadNext() {
        // Clearing uploadFile after each success is what moves this search on and ends the chain.
        // A field with the flag set but an empty value is skipped.
        val pending = subSections.firstOrNull { it.uploadFile && !it.value.isNullOrEmpty() }
        if (pending == null) {
            presenter.updateProfile(userId, subSections)
            return
        }
        // The field's value is used as a local file path, and the presenter's access token is sent
        // with the upload.
        val uploader = AttachmentUploader(File(pending.value), presenter.getAccessToken())
        uploader.setUploadCallback(object : UploadCallback {
            override fun onProgress(progress: Long) {}

            override fun onSuccess(attachment: Attachment) {
                mainHandler.post {
                    pending.value = attachment.url
                    pending.uploadFile = false
                    uploadNext()
                }
            }

            override fun onFailure(exception: Exception) {
                // Nothing calls uploadNext after this, so no later file is uploaded and no save is
                // sent.
                mainHandler.post { presenter.onSubmitFailed() }
            }
        })
        uploader.execute()
    }
}
