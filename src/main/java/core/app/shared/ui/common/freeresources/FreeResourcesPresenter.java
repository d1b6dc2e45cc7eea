/*
 * Sends one tags request with DataManager's access token and an empty batch code. The view then
 * gets a non-null list, or the failure goes through handleApiError or showError. Every view call
 * is guarded by isViewAttached, so results arriving after the screen closes are dropped, and
 * showLoading is skipped when no view is attached.
 */
package core.app.shared.ui.common.freeresources;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the free resources screen: loads the free material's tags for the tag filter.
 */
public class FreeResourcesPresenter<V extends FreeResourcesView> extends BasePresenter<V> {

    @Inject
    public FreeResourcesPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                  CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The free material's tags (an empty batch code); the view gets them, or an error. */
    public void fetchTags() {
        if (isViewAttached()) {
            getMvpView().showLoading();
        }
        getCompositeDisposable().add(getDataManager().getResourceTags(getDataManager().getAccessToken(), "")
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().hideLoading();
                        // Missing data becomes an empty list, so onTagsSelected never receives
                        // null.
                        getMvpView().onTagsSelected(response.getData() == null ? new ArrayList<>() : response.getData());
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    if (error instanceof RetrofitException) {
                        // Neither a Bundle nor an api tag is passed; handleApiError gets only the
                        // exception.
                        handleApiError((RetrofitException) error, null, null);
                    } else {
                        // Failures other than RetrofitException show the exception's own message,
                        // which may be null.
                        getMvpView().showError(error.getMessage());
                    }
                }));
    }
}
