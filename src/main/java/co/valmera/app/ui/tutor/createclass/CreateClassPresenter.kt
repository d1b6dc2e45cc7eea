/*
 * Prepares and saves the class slots of a batch. initBatch seeds the faculty list with the batch
 * owner, then loads the batch's subjects and faculties together and merges them in. The view reads
 * and sets the lists and choices through the getters and setters. saveBatchTimings turns every
 * slot of every selected day into one JSON body carrying the chosen subject and faculty, posts
 * them one at a time and reports once after the last. setBatchId has to come before initBatch,
 * because the subject request reads that field.
 */
package co.valmera.app.ui.tutor.createclass

import android.os.Bundle
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Presenter of the create-class screen: holds the batch's subjects and faculties (the batch owner
 * first) and the chosen ones, and saves one class slot on the server for every slot of every
 * selected day.
 */
class CreateClassPresenter<V : CreateClassView> @Inject constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Stays -1 until setBatchId is called; initBatch sends it as it is, while saveBatchTimings
     * uses its own argument.
     */
    private var batchId: Int = -1
    private var subjectList: ArrayList<NameId> = ArrayList()
    private var facultyList: ArrayList<NameId> = ArrayList()
    private var selectedSubject: NameId? = null
    private var selectedFaculty: NameId? = null

    fun setBatchId(batchId: Int) {
        this.batchId = batchId
    }

    fun getSubjectList(): ArrayList<NameId> = subjectList

    fun setSubjectList(list: ArrayList<NameId>) {
        subjectList = list
    }

    fun getFacultyList(): ArrayList<NameId> = facultyList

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

    /**
     * The batch owner (when known) is the first faculty and the one chosen at the start; the
     * batch's subjects and its other faculties are then loaded from the server.
     */
    fun initBatch(batchCode: String, batchOwnerUid: Int, batchOwnerName: String) {
        // -1 means no owner is known, so the faculty list gets only what the server sends.
        if (batchOwnerUid != -1) {
            val owner = NameId(batchOwnerName, batchOwnerUid)
            facultyList.add(owner)
            selectedFaculty = owner
            mvpView?.updateFacultyView()
        }
        mvpView?.showProgress()
        // zipWith pairs the two replies, so the view updates only after both arrive, and either
        // failing fails both. Null data from either reply becomes an empty list.
        compositeDisposable.add(dataManager.getBatchSubjects(dataManager.accessToken, batchId)
                .zipWith(dataManager.getBatchFaculties(dataManager.accessToken, batchCode),
                        { subjects, faculties -> Pair(subjects.data ?: ArrayList(), faculties.data ?: ArrayList()) })
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ lists ->
                    if (!isViewAttached) return@subscribe
                    mvpView.hideProgress()
                    subjectList = lists.first
                    // Server faculties whose id is already listed are skipped, so the owner stays
                    // first and appears once; owner 7 with server [7, 9] gives [7, 9].
                    lists.second.filter { f -> facultyList.none { it.id == f.id } }.forEach { facultyList.add(it) }
                    mvpView.updateSubjectView()
                }, { e ->
                    if (!isViewAttached) return@subscribe
                    mvpView.hideProgress()
                    // Errors that are not RetrofitException only hide the progress.
                    if (e is RetrofitException) handleError(e, Bundle(), "API_BATCH_SUBJECTS")
                }))
    }

    /**
     * Sends every slot of the selected days, one after another, with the chosen subject and
     * faculty; the view hears of the end once all are saved.
     */
    fun saveBatchTimings(days: ArrayList<DayV2>, batchId: Int) {
        val bodies = ArrayList<JsonObject>()
        for (day in days) {
            // An unselected day adds no bodies, even if it has slots.
            if (!day.isSelected) continue
            for (slot in day.timingList) {
                val body = JsonObject()
                body.addProperty("batchId", batchId)
                body.addProperty("day", day.dayNumber)
                body.addProperty("dayText", day.dayText)
                body.addProperty("start", slot.dayStartTime)
                body.addProperty("end", slot.dayEndTime)
                // When no subject or faculty is chosen, these fields are sent as JSON null.
                body.addProperty("subjectId", selectedSubject?.id)
                body.addProperty("subjectName", selectedSubject?.name)
                body.addProperty("facultyId", selectedFaculty?.id)
                body.addProperty("facultyName", selectedFaculty?.name)
                bodies.add(body)
            }
        }
        mvpView?.showProgress()
        // concatMap sends the bodies in order, one after another, and toList waits for all of them
        // before the single success call. Two selected days with 3 and 1 slots make 4 requests. An
        // error stops the rest, and the earlier slots stay saved. With no bodies, the list
        // completes empty and onTimingsSaved runs without any request.
        compositeDisposable.add(Observable.fromIterable(bodies)
                .concatMap { dataManager.createClassTiming(dataManager.accessToken, it) }
                .toList()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ _ ->
                    if (!isViewAttached) return@subscribe
                    mvpView.hideProgress()
                    mvpView.onTimingsSaved()
                }, { e ->
                    if (!isViewAttached) return@subscribe
                    mvpView.hideProgress()
                    if (e is RetrofitException) handleError(e, Bundle(), "API_SAVE_TIMINGS")
                    else mvpView.showApiError(e.message)
                }))
    }
}
