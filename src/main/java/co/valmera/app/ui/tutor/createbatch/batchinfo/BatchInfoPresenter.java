/*
 * Keeps the batch info form's state between the fragment and the server: the batch being edited,
 * the update flag, the category, course and subject lists and choices, and the start date.
 * fetchCourses and fetchSubjects each show progress, load a list on the io scheduler, store it on
 * the ui scheduler and can then open the matching picker. checkBatchCode moves the code status
 * through a running state, then a final one. All three subscriptions go into the shared
 * CompositeDisposable, and every callback returns early once the view has detached, skipping even
 * the progress hide.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.NameIdListResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the batch info step of creating or editing a batch: holds the batch being edited
 * and the chosen category, course, subjects and start date, loads a category's courses and a
 * course's subjects, and checks whether a batch code is free.
 */
public class BatchInfoPresenter<V extends BatchInfoView> extends BasePresenter<V> {

    /**
     * The presenter itself never reads the batch or the update flag below; it only stores them for
     * the screen.
     */
    private BatchBaseModel batch;
    private boolean update;
    /**
     * Starts as an empty list, so getCategories is non-null unless a caller sets null.
     */
    private ArrayList<NameId> categories = new ArrayList<>();
    /**
     * Stays null until the first successful course load; a failed load keeps whatever list was
     * there.
     */
    private ArrayList<NameId> courseList;
    /**
     * A failed subject load leaves this as it was; a success with no data makes it empty, not
     * null.
     */
    private ArrayList<NameId> subjectList;
    private NameId selectedCourse;
    private ArrayList<NameId> selectedSubjects;
    /**
     * Taken when the presenter is built, so it holds today unless set later; setCreatedDate keeps
     * it non-null.
     */
    private Calendar createdDate = Calendar.getInstance();

    @Inject
    public BatchInfoPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The fragment attaches once its views are bound, so the form is set up right away. */
    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        // The view gets null here rather than a root view, so setupViews must not depend on its
        // argument on this path.
        mvpView.setupViews(null);
    }

    /** Guests trying the app are not tracked. */
    public boolean isTrackingEnabled() {
        // Any role value other than the guest value gives true; a guest gives false.
        return getDataManager().getUserType() != AppConstants.UserRole.GUEST.getValue();
    }

    /**
     * Loads the courses of the category; with openSelection the course picker opens once they are
     * in. A failed load puts the category back to "Select Category".
     */
    public void fetchCourses(NameId category, boolean openSelection) {
        // A null category returns before progress shows, so no spinner is left running.
        if (category == null) {
            return;
        }
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().getCoursesByCategory(category.getId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // After detach the callback ends here, so hideProgress is skipped as well.
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // Null data becomes an empty list, so after any successful load getCourseList
                    // is not null; a category with no courses gives size 0, and the picker opens
                    // empty.
                    courseList = response.getData() != null ? response.getData() : new ArrayList<>();
                    if (openSelection) {
                        getMvpView().openCourseSelection();
                    }
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    onLoadError(throwable, "API_BATCH_COURSES");
                    // A failed course load also clears the current choices, unlike a failed
                    // subject load.
                    getMvpView().clearSelections();
                    getMvpView().resetCategorySpinner();
                }));
    }

    /**
     * Loads the subjects of the course; with openSelection the subject picker opens once they are
     * in.
     */
    public void fetchSubjects(NameId course, boolean openSelection) {
        if (course == null) {
            return;
        }
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().getSubjectsByCourse(course.getId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe((NameIdListResponse response) -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    subjectList = response.getData() != null ? response.getData() : new ArrayList<>();
                    if (openSelection) {
                        getMvpView().openSubjectSelection();
                    }
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // Only the error is shown; the selections and the category stay as they were.
                    onLoadError(throwable, "API_BATCH_SUBJECTS");
                }));
    }

    /**
     * Asks whether the code is free; the view shows the check running, then a tick or the
     * "not available" error. A failed check counts as not available.
     */
    public void checkBatchCode(String batchCode) {
        // The status first goes to running with no error, that is (true, false).
        getMvpView().showBatchCodeStatus(true, false);
        getCompositeDisposable().add(getDataManager().checkBatchCode(batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    // Null data counts as taken; data with isAvailable false gives (false, true),
                    // and an available code gives (false, false).
                    boolean available = response.getData() != null && response.getData().isAvailable();
                    getMvpView().showBatchCodeStatus(false, !available);
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().showBatchCodeStatus(false, true);
                }));
    }

    /**
     * Shared by both list loads. A RetrofitException goes to the base handler with an empty Bundle
     * and the call's tag, and any other error shows its message.
     */
    private void onLoadError(Throwable throwable, String apiTag) {
        if (throwable instanceof RetrofitException) {
            handleApiError((RetrofitException) throwable, new Bundle(), apiTag);
        } else {
            getMvpView().showError(throwable.getMessage());
        }
    }

    public BatchBaseModel getBatch() {
        return batch;
    }

    public void setBatch(BatchBaseModel batch) {
        this.batch = batch;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public ArrayList<NameId> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<NameId> categories) {
        this.categories = categories;
    }

    /** The loaded courses of the chosen category; null until loaded. */
    public ArrayList<NameId> getCourseList() {
        return courseList;
    }

    public void setCourseList(ArrayList<NameId> courseList) {
        this.courseList = courseList;
    }

    /** The loaded subjects of the chosen course; null until loaded. */
    public ArrayList<NameId> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(ArrayList<NameId> subjectList) {
        this.subjectList = subjectList;
    }

    public NameId getSelectedCourse() {
        return selectedCourse;
    }

    public void setSelectedCourse(NameId selectedCourse) {
        this.selectedCourse = selectedCourse;
    }

    public ArrayList<NameId> getSelectedSubjects() {
        return selectedSubjects;
    }

    public void setSelectedSubjects(ArrayList<NameId> selectedSubjects) {
        this.selectedSubjects = selectedSubjects;
    }

    /** The batch's start date; today until the batch or the picker sets it. */
    public Calendar getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Calendar createdDate) {
        // A null argument resets the date to now instead of storing null.
        this.createdDate = createdDate != null ? createdDate : Calendar.getInstance();
    }
}
