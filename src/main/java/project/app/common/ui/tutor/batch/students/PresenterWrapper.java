/*
 * Pages a batch's or an online course's students for one tab, sharing a page counter, a loading
 * flag, canLoadMore and the last join-request count between the two fetch calls. Both fetch calls
 * send the view's active flag and searchQuery, then go to onStudentsPage or onError. The page
 * counter only moves forward and canLoadMore only turns off here, so a new search or tab needs
 * resetPage and setCanLoadMore(true) before fetching again. Removing a student, changing a
 * student's status and answering join requests end in onBatchUpdated, so the view can reload.
 */
package project.app.common.ui.tutor.batch.students;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of one students tab (StudentsFragment): pages (from 1) of a batch's or an online
 * course's active or inactive students, optionally searched by name; removing a student, making
 * one active or inactive, and answering join requests.
 */
public class PresenterWrapper<V extends StudentsView> extends BasePresenter<V> {
    /**
     * A page shorter than this ends paging.
     */
    public static final int PAGE_SIZE = 20;

    private String searchQuery;
    /**
     * The next page to request, starting at 1. It advances after each successful page and not on
     * an error, so a failed page is asked for again with the same number.
     */
    private int page = 1;
    private boolean loading;
    private boolean canLoadMore = true;
    /**
     * Overwritten by every loaded page and read by hasJoinRequests.
     */
    private int joinRequestsCount;

    @Inject
    public PresenterWrapper(DataManager dataManager, SchedulerProvider schedulerProvider,
                            CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void resetPage() {
        // Leaves canLoadMore unchanged. After the last page, fetching again also needs
        // setCanLoadMore(true).
        page = 1;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Analytics events of the students tab are sent for tutors only.
     */
    public boolean shouldTrackEvents() {
        // Compares the logged-in user's type with the tutor role's value.
        return getCurrentUser().getType() == AppConstants.UserRole.TUTOR.getValue();
    }

    public UserBaseModel getCurrentUser() {
        return getDataManager().getLoggedInUser();
    }

    public boolean isCurrentUser(int userId) {
        return getCurrentUserId() == userId;
    }

    /**
     * Whether the batch owner id is the logged-in user, i.e. the user manages the batch's
     * students in full (not as a co-owner bound by the co-owner settings).
     */
    public boolean isCoOwner(int batchOwnerId) {
        return isCurrentUser(batchOwnerId);
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }

    /**
     * Whether the last loaded page said the batch has pending join requests.
     */
    public boolean hasJoinRequests() {
        return joinRequestsCount > 0;
    }

    /**
     * Loads the next page of the batch's students of the type ("current" or "requested"), active
     * or inactive as the view's tab says. Ignored while a page is loading or after the last one.
     */
    public void fetchBatchStudents(String batchCode, String studentsType) {
        // A detached view sends no request and leaves loading false, so a later call can still
        // fetch.
        if (loading || !canLoadMore || !isViewAttached()) {
            return;
        }
        loading = true;
        getMvpView().showLoading();
        // The active flag is read from the view when the request is made, so it follows the tab
        // that is selected at that moment.
        getCompositeDisposable().add(getDataManager().getBatchStudentList(batchCode, studentsType,
                getMvpView().getIsActive(), searchQuery, page, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onStudentsPage, this::onError));
    }

    /**
     * As fetchBatchStudents, for the buyers of an online course.
     */
    public void fetchCourseStudents(int courseId, String studentsType) {
        if (loading || !canLoadMore || !isViewAttached()) {
            return;
        }
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getCourseStudentList(courseId,
                getMvpView().getIsActive(), searchQuery, page, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onStudentsPage, this::onError));
    }

    private void onStudentsPage(StudentListModel response) {
        loading = false;
        // Null data counts as an empty list.
        StudentListModel.StudentList list = response.getData() != null ? response.getData() : new StudentListModel.StudentList();
        // 20 students keep paging on, while 7 students make this the last page.
        canLoadMore = list.getStudents().size() >= PAGE_SIZE;
        // The page advances even on a short page, together with canLoadMore going false.
        page++;
        joinRequestsCount = list.getJoinRequestsCount();
        // The paging state is updated even when the view is detached, so a view that attaches
        // again continues from the right page.
        if (isViewAttached()) {
            getMvpView().hideLoading();
            getMvpView().onStudentsLoaded(list);
        }
    }

    public void removeStudent(int studentId, String batchCode) {
        // Does not touch the paging state. The view reloads on onBatchUpdated.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().removeBatchStudent(batchCode, studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                        getMvpView().onBatchUpdated();
                    }
                }, this::onError));
    }

    /**
     * Makes the student active (1) or inactive (0) in the batch.
     */
    public void updateStudentStatus(int studentId, String batchCode, int isActive) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updateBatchStudentStatus(batchCode, studentId, isActive)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                        getMvpView().onBatchUpdated();
                    }
                }, this::onError));
    }

    /**
     * Accepts or declines one student's request to join the batch, or with acceptAll (studentId
     * -1) accepts every pending request.
     */
    public void respondToJoinRequest(String batchCode, int studentId, boolean accept, boolean acceptAll) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().respondToJoinRequest(batchCode, studentId, accept, acceptAll)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                        getMvpView().onBatchUpdated();
                        // Comes after onBatchUpdated, so the view learns the outcome of the
                        // request once the reload has been asked for.
                        getMvpView().onJoinRequestResult(accept, acceptAll);
                    }
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        // Clearing loading lets the next fetch retry the same page. Errors that are not
        // RetrofitException are passed to handleError as null.
        loading = false;
        if (isViewAttached()) {
            getMvpView().hideLoading();
            handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
        }
    }
}
