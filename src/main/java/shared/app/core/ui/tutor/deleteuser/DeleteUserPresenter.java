/*
 * Loads users for the delete-users screen a page at a time and deletes the chosen ones. fetchUsers
 * maps the filter label to a role and requests the current page with the search query. onUsersPage
 * then advances the page and judges from the page's size whether more remain. A new filter or
 * search needs resetPaging first, or paging continues from the old position. Both requests share
 * onError, which clears the loading flag and hands the error to the base handler.
 */
package shared.app.core.ui.tutor.deleteuser;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.user.DeleteUserApiModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the delete-users screen: pages (from 1, PAGE_SIZE rows; a short page ends the
 * list) of the org's registered users, filtered by role and searched by name, and deleting
 * users by id.
 */
public class DeleteUserPresenter<V extends DeleteUserView> extends BasePresenter<V> {
    public static final int PAGE_SIZE = 20;

    private String searchQuery;
    private int page = 1;
    /**
     * Set while a page request is running; fetchUsers ignores calls while it is set.
     */
    private boolean loading;
    private boolean hasMoreData = true;

    @Inject
    public DeleteUserPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * Does not touch the search query or the loading flag.
     */
    public void resetPaging() {
        page = 1;
        hasMoreData = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    /**
     * The role a filter label asks for: students or parents (AppConstants.UserRole value), or
     * null for all users. The screen's labels are its "Students" and "Parents" strings.
     */
    public static Integer roleForFilter(String filter) {
        if (filter == null) return null;
        // Locale.ROOT makes lowercasing behave the same whatever the device language.
        String label = filter.toLowerCase(Locale.ROOT);
        // Checked before "parent", so a label containing both counts as students. For example,
        // "Students" gives STUDENT and "All" gives null.
        if (label.contains("student")) return AppConstants.UserRole.STUDENT.getValue();
        if (label.contains("parent")) return AppConstants.UserRole.PARENT.getValue();
        return null;
    }

    /**
     * Loads the next page of users of the filter. Ignored while a page is loading or after the
     * last one.
     */
    public void fetchUsers(String filter) {
        if (loading || !hasMoreData) {
            return;
        }
        loading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getRegisteredUsers(roleForFilter(filter), searchQuery, page, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onUsersPage, this::onError));
    }

    private void onUsersPage(DeleteUserApiModel response) {
        loading = false;
        // A missing data block is replaced by a fresh DeleteUsersData, so the view still receives
        // an object.
        DeleteUserApiModel.DeleteUsersData data = response.getData() != null ? response.getData() : new DeleteUserApiModel.DeleteUsersData();
        // A full page means more may follow: 20 users keep paging and 19 end it. A total that is
        // an exact multiple of 20 costs one extra request that returns empty.
        hasMoreData = data.getUsers().size() >= PAGE_SIZE;
        // Advances even after the last page, but hasMoreData then blocks fetches until
        // resetPaging.
        page++;
        if (isViewAttached()) {
            getMvpView().hideLoading();
            getMvpView().onUsersFetched(data);
        }
    }

    /**
     * Deletes the users; one id counts as a single delete for the view.
     */
    public void deleteUsers(ArrayList<Integer> userIds) {
        if (userIds == null || userIds.isEmpty()) return;
        getMvpView().showLoading();
        // Decided before the request, so the view learns whether exactly one user was deleted.
        final boolean single = userIds.size() == 1;
        getCompositeDisposable().add(getDataManager().deleteUsers(userIds)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                        getMvpView().onUsersDeleted(single);
                        // This presenter does not reset paging before asking the view to refresh.
                        getMvpView().refreshUsers();
                    }
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        loading = false;
        if (isViewAttached()) {
            getMvpView().hideLoading();
            // Only a RetrofitException is passed on. Any other error reaches handleError as null,
            // with no retry bundle or tag.
            handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
        }
    }
}
