/*
 * Holds the edit state of one class slot and saves it. loadBatch puts the batch owner first in the
 * faculty list, then fetches the batch's subjects and faculties together and tells the view when
 * the pick lists are ready. Meanwhile the view fills in the chosen subject, faculty and times
 * through the setters. updateClass builds one JSON body from that state and sends it for the slot
 * id, reporting progress and the result. setBatchId must come before loadBatch, because its
 * subject request reads the field.
 */
package co.valmera.app.ui.tutor.createclass

import android.os.Bundle
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Presenter of the update-class screen: holds the slot's subject, faculty and times as edited,
 * the batch's subjects and faculties to pick from, and sends the changed slot to the server.
 */
class UpdateClassPresenter<V : UpdateClassView> @Inject constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Stays -1 until it is set; only loadBatch reads it, while updateClass takes its own batchId.
     */
    private var batchId: Int = -1
    private var subjectList: ArrayList<NameId> = ArrayList()
    private var facultyList: ArrayList<NameId> = ArrayList()
    private var selectedSubject: NameId? = null
    private var selectedFaculty: NameId? = null
    /**
     * Time strings as the view set them, sent unchanged; a time that was never set goes out as
     * JSON null.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    fun setBatchId(batchId: Int) {
        this.batchId = batchId
    }

    fun getSelectableSubjects(): ArrayList<NameId> = subjectList

    fun getSelectableFaculties(): ArrayList<NameId> = facultyList

    fun setSubjectList(list: ArrayList<NameId>) {
        subjectList = list
    }

    fun setFacultyList(list: ArrayList<NameId>) {
        facultyList = list
    }

    fun getSelectedSubject(): NameId? = selectedSubject

    fun setSelectedSubject(subject: NameId?) {
        selectedSubject = subject
    }

    fun getSelectedFaculty(): NameId? = selectedFaculty

    fun setSelectedFaculty(faculty: NameId?) {
        selectedFaculty = faculty
    }

    fun getStartTime(): String? = startTime

    fun setStartTime(time: String?) {
        startTime = time
    }

    fun getEndTime(): String? = endTime

    fun setEndTime(time: String?) {
        endTime = time
    }

    /**
     * Loads the batch's subjects and faculties for the pickers; the batch owner (when known) is
     * the first faculty.
     */
    fun loadBatch(batchCode: String, batchOwnerUid: Int, batchOwnerName: String) {
        if (batchOwnerUid != -1) {
            // The owner is listed but, unlike on the create screen, not preselected.
            facultyList.add(NameId(batchOwnerName, batchOwnerUid))
        }
        // No progress is shown for this load. Both replies must arrive, and if either fails the
        // pair fails, leaving the subject list as it was.
        compositeDisposable.add(dataManager.getBatchSubjects(dataManager.accessToken, batchId)
                .zipWith(dataManager.getBatchFaculties(dataManager.accessToken, batchCode),
                        { subjects, faculties -> Pair(subjects.data ?: ArrayList(), faculties.data ?: ArrayList()) })
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ lists ->
                    if (!isViewAttached) return@subscribe
                    subjectList = lists.first
                    // Ids already present, such as the owner's, are skipped, so no faculty shows
                    // twice.
                    lists.second.filter { f -> facultyList.none { it.id == f.id } }.forEach { facultyList.add(it) }
                    mvpView.onSelectionUpdated()
                }, { e ->
                    if (!isViewAttached) return@subscribe
                    // Other errors are dropped without a message.
                    if (e is RetrofitException) handleError(e, Bundle(), "API_BATCH_SUBJECTS")
                }))
    }

    /**
     * Sends the slot's new times, subject and faculty.
     */
    fun updateClass(timingId: Int, batchId: Int) {
        val body = JsonObject()
        body.addProperty("batchId", batchId)
        body.addProperty("start", startTime)
        body.addProperty("end", endTime)
        body.addProperty("subjectId", selectedSubject?.id)
        body.addProperty("subjectName", selectedSubject?.name)
        body.addProperty("facultyId", selectedFaculty?.id)
        body.addProperty("facultyName", selectedFaculty?.name)
        mvpView?.showProgress()
        // timingId picks the slot on the server; it is not part of the body.
        compositeDisposable.add(dataManager.updateClassTiming(dataManager.accessToken, timingId, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ _ ->
                    if (!isViewAttached) return@subscribe
                    mvpView.hideProgress()
                    // After a successful save both callbacks run, onTimingUpdated first.
                    mvpView.onTimingUpdated()
                    mvpView.onClassUpdated()
                }, { e ->
                    if (!isViewAttached) return@subscribe
                    mvpView.hideProgress()
                    if (e is RetrofitException) handleError(e, Bundle(), "API_UPDATE_CLASS")
                    else mvpView.showApiError(e.message)
                }))
    }
}
