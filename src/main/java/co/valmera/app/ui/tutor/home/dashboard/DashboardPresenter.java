/*
 * Drives the tutor dashboard tab. fetchDashboard asks the DataManager for the dashboard with the
 * stored access token on the io scheduler, then hands the result to the attached view on the ui
 * scheduler, with a loading indicator around the call. The name, picture and PRO-label answers
 * come straight from stored user data and need no request.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the tutor dashboard tab: fetches the dashboard and gives the signed-in tutor's
 * name and picture.
 */
public class DashboardPresenter<V extends DashboardMvpView> extends BasePresenter<V> {

    @Inject
    public DashboardPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchDashboard() {
        // With no view there is no loading indicator to show, so nothing is requested.
        if (!isViewAttached()) return;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getTutorDashboard(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(model -> {
                    // The response arrives later, so the view may have detached in between; the
                    // error path has the same check.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A null model, or one without a dashboard, only ends the loading: nothing is
                    // shown and no error is raised.
                    if (model != null && model.getTutorDashboard() != null) {
                        getMvpView().showDashboard(model);
                    }
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(throwable.getMessage());
                }));
    }

    public String getUserName() {
        return getDataManager().getUserName();
    }

    public String getProfileImageUrl() {
        return getDataManager().getImageUrl();
    }

    /**
     * A faculty member works under an institute's plan, so the PRO label (the owner's plan) is
     * not shown to them.
     */
    public boolean shouldHideProLabel() {
        return isFacultyUser();
    }
}
