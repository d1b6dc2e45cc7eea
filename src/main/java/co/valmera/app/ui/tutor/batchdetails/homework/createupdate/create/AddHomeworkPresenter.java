package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.homework.AssignmentDetail;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Creates a homework in a batch from the form's AssignmentDetail (its files already uploaded).
 */
public class AddHomeworkPresenter<V extends AddHomeworkView> extends BasePresenter<V> {

    @Inject
    public AddHomeworkPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void createHomework(String batchCode, AssignmentDetail homework) {
        if (getMvpView() != null) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().createHomework(getDataManager().getAccessToken(), batchCode, homework)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (response.isSuccess()) {
                        getMvpView().onHomeworkCreated();
                    } else {
                        getMvpView().showError(response.getMessage());
                    }
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }
}
