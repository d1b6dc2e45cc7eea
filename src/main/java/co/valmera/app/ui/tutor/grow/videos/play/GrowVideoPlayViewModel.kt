/*
 * Holds what the video play screen needs beyond its views: the template or the tutor's own video
 * set by the screen, two LiveData streams for the template form fetch and the video delete, and
 * per-title download retry counts. Each request publishes loading, then success or error, on the
 * UI scheduler. Its subscription lives in disposables until onCleared.
 */
package co.valmera.app.ui.tutor.grow.videos.play

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.grow.videos.MyVideoTemplateModel
import co.valmera.app.data.model.grow.videos.TemplateForm
import co.valmera.app.data.model.grow.videos.VideoTemplate
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.Resource
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum

/**
 * The video play screen's state: the template or the tutor's video being played, the template's
 * form once fetched for editing, deleting a video, and how often each title's download was retried
 * under a new file name.
 */
class GrowVideoPlayViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val activityComponent: ActivityComponent
) : ViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * Set by the screen and only handed back; nothing in this class reads it.
     */
    private var videoTemplate: VideoTemplate? = null
    private var myVideoData: MyVideoTemplateModel? = null
    private val templateForm = MutableLiveData<Resource<TemplateForm.Response>>()
    private val deleteVideo = MutableLiveData<Resource<BaseResponseModel>>()
    /**
     * Keyed by title and held only in memory, so the counts reset when the ViewModel is cleared; a
     * title never tried reads as 0.
     */
    private val downloadAttempts = HashMap<String, Int>()

    fun getBaseViewModel(): ActivityComponent = activityComponent

    fun getVideoTemplate(): VideoTemplate? = videoTemplate

    fun setVideoTemplate(template: VideoTemplate?) {
        videoTemplate = template
    }

    fun getMyVideoData(): MyVideoTemplateModel? = myVideoData

    fun setMyVideoData(data: MyVideoTemplateModel?) {
        myVideoData = data
    }

    fun getTemplateFormLiveData(): LiveData<Resource<TemplateForm.Response>> = templateForm

    fun getDeleteVideoLiveData(): LiveData<Resource<BaseResponseModel>> = deleteVideo

    fun fetchTemplateForm(templateId: String, batchId: String?, courseId: String?) {
        // Loading is posted before the request starts so observers can show progress at once.
        templateForm.value = Resource.loading()
        // A response with isSuccess false becomes an error carrying the server message, so
        // observers only need to handle the Resource state.
        disposables.add(dataManager.fetchTemplateForm(templateId, batchId, courseId)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ response ->
                if (response.isSuccess) templateForm.value = Resource.success(response)
                else templateForm.value = Resource.error(Exception(response.message))
            }, { templateForm.value = Resource.error(it) }))
    }

    fun deleteVideo(videoId: String) {
        deleteVideo.value = Resource.loading()
        disposables.add(dataManager.deleteGrowVideo(videoId)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ response ->
                if (response.isSuccess) deleteVideo.value = Resource.success(response)
                else deleteVideo.value = Resource.error(Exception(response.message))
            }, { deleteVideo.value = Resource.error(it) }))
    }

    /**
     * Wraps one manifest permission string in a one-element array for the permission library.
     */
    fun getPermissionRequests(permission: String): Array<PermissionEnum> =
        arrayOf(PermissionEnum.fromManifestPermission(permission))

    fun getDownloadAttempt(title: String): Int = downloadAttempts[title] ?: 0

    fun incrementDownloadAttempt(title: String) {
        // Example: two calls for the same title take its count from 0 to 2.
        downloadAttempts[title] = getDownloadAttempt(title) + 1
    }

    override fun onCleared() {
        // Disposing in-flight requests here stops them posting to LiveData after the screen is
        // gone.
        disposables.clear()
        super.onCleared()
    }
}
