/*
 * The loading flag and hasMoreItems guard fetchCounsellingData, so one page request runs at a time
 * and none runs after the end. A success advances page only when the page held videos. resetPage
 * starts over from the first page for a refresh.
 */
package common.app.core.ui.screens.counselling;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.counselling.CounsellingModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the counselling screen: loads the counselling heading and videos page by page (from
 * 1); an empty page means there are no more.
 */
public class CounsellingPresenter<V extends CounsellingView> extends BasePresenter<V> {

    private int page = 1;
    private boolean loading;
    private boolean hasMoreItems = true;

    @Inject
    public CounsellingPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    public void resetPage() {
        page = 1;
        hasMoreItems = true;
    }

    public void fetchCounsellingData() {
        if (loading || !hasMoreItems) {
            return;
        }
        loading = true;
        getCompositeDisposable().add(getDataManager().getCounsellingData(getDataManager().getAccessToken(), page)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onPageLoaded, error -> {
                    // The flag clears before the view check and page is not advanced, so the next
                    // call retries the same page.
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    if (error instanceof RetrofitException) {
                        // API failures go to the base presenter's handling with no retry bundle or
                        // tag; other errors show their message.
                        handleApiError((RetrofitException) error, null, null);
                    } else {
                        getMvpView().showError(error.getMessage());
                    }
                }));
    }

    private void onPageLoaded(CounsellingModel model) {
        loading = false;
        CounsellingModel.CounsellingData data = model == null ? null : model.getCounsellingData();
        // For example, pages 1 and 2 with videos move page to 3; an empty page 3 sets hasMoreItems
        // false and page stays 3.
        if (data == null || data.getVideosList() == null || data.getVideosList().isEmpty()) {
            hasMoreItems = false;
        } else {
            page++;
        }
        // A page with data is shown even when its video list is empty, so the heading still
        // arrives.
        if (isViewAttached() && data != null) {
            getMvpView().showCounsellingData(model);
        }
    }
}
