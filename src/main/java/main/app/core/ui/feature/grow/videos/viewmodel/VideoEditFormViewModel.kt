/*
 * Keeps the video form's state for as long as the screen lives and sends the create request. The
 * screen fills formValues and selectedImages through the setters and builds the request body with
 * buildJson. It then passes that body to createVideo, which publishes loading and then success or
 * error on createStatus. The request runs on the io scheduler, and its result is delivered on the
 * ui scheduler so it can be set as a LiveData value. onCleared disposes any request still pending.
 */
package main.app.core.ui.feature.grow.videos.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.grow.videos.TemplateForm
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.Resource
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * The video form's state: the template form, the value per variable name (with overrides such as
 * uploaded image URLs merged in before sending), the images picked per variable, and creating the
 * video on the server.
 */
class VideoEditFormViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val activityComponent: ActivityComponent
) : ViewModel() {

    /**
     * Cleared in onCleared, so a create request that finishes after the view model is gone no
     * longer writes to createStatus.
     */
    private val disposables = CompositeDisposable()
    private var form: TemplateForm? = null
    /**
     * setFormValues replaces this map rather than filling it, so a map obtained earlier from
     * getFormValues is no longer the one that buildJson reads.
     */
    private var formValues = HashMap<String, String>()
    private val formOverrides = HashMap<String, String>()
    private var selectedImages: HashMap<String, Uri>? = null
    private val filePathToKey = HashMap<String, String>()
    /**
     * Goes through loading and then success or error for each createVideo call. It is written with
     * value, so it must only be set on the main thread.
     */
    private val createStatus = MutableLiveData<Resource<BaseResponseModel>>()

    fun getLoader(): ActivityComponent = activityComponent

    fun getDataManager(): DataManager = dataManager

    fun getForm(): TemplateForm? = form

    fun setForm(form: TemplateForm?) {
        this.form = form
    }

    fun getFormValues(): HashMap<String, String> = formValues

    fun setFormValues(values: HashMap<String, String>) {
        formValues = values
    }

    fun getFormOverrides(): HashMap<String, String> = formOverrides

    fun getSelectedImages(): HashMap<String, Uri>? = selectedImages

    fun setSelectedImages(images: HashMap<String, Uri>?) {
        selectedImages = images
    }

    fun getFilePathToKey(): HashMap<String, String> = filePathToKey

    fun getCreateStatus(): LiveData<Resource<BaseResponseModel>> = createStatus

    /** The create request: the template id and the value of every variable; null without a template id. */
    fun buildJson(form: TemplateForm): JsonObject? {
        val templateId = form.templateId ?: return null
        // Every entry of formValues becomes a string property: {"title" -> "Hi"} gives "values":
        // {"title": "Hi"} beside "templateId".
        val values = JsonObject()
        formValues.forEach { (key, value) -> values.addProperty(key, value) }
        return JsonObject().apply {
            addProperty("templateId", templateId)
            add("values", values)
        }
    }

    fun createVideo(json: JsonObject) {
        // Set before subscribing, so observers see loading even when the request fails at once.
        // Like the result, it must run on the main thread.
        createStatus.value = Resource.loading()
        disposables.add(dataManager.createGrowVideo(json)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ response ->
                if (response.isSuccess) createStatus.value = Resource.success(response)
                else createStatus.value = Resource.error(Exception(response.message))
            }, { createStatus.value = Resource.error(it) }))
    }

    override fun onCleared() {
        // Disposes the pending request before the ViewModel teardown.
        disposables.clear()
        super.onCleared()
    }
}
