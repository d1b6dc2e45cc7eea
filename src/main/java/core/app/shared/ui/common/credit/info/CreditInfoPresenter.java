/*
 * One request fetches the credit info. Success hands its data to the view, and any failure, of any
 * kind, ends in the view's single error callback. Both paths first check that the view is still
 * attached.
 */
package core.app.shared.ui.common.credit.info;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.credit.CreditsResponse;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the "earn coins" screen: fetches the ways to earn coins and the coin terms once.
 */
public class CreditInfoPresenter<V extends CreditInfoMvpView> extends BasePresenter<V> {

    @Inject
    public CreditInfoPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchCreditInfo() {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getCreditInfo(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onCreditInfo, throwable -> onCreditInfoError()));
    }

    private void onCreditInfo(CreditsResponse.Info response) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // Only the response's data is passed on, not its message.
        getMvpView().showCreditInfo(response.getData());
    }

    private void onCreditInfoError() {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onCreditInfoError();
    }
}
