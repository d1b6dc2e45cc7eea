/*
 * Keeps the tutor's pick from a list in selectedPosition and sends an enquiry update with the
 * caller's assignedTo value. The position starts at, and is compared against, the default of -1.
 * updateEnquiry shows progress, runs the request on the io scheduler, and reports back on the ui
 * scheduler. A failure gives a fixed error string. A detached view gets no callback at all.
 */
package app.shared.core.ui.tutor.enquiry.edit;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of editing an enquiry: saves it, reassigned to the tutor at the selected position
 * unless that is still the default.
 */
public class EditEnquiryPresenter<V extends EditEnquiryView> extends BasePresenter<V> {
    private static final int DEFAULT_POSITION = -1;

    /**
     * Stays at -1 until setSelectedPosition is called. Callers compare it with getDefaultPosition
     * to tell whether anything was picked.
     */
    private int selectedPosition = DEFAULT_POSITION;

    @Inject
    public EditEnquiryPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public int getDefaultPosition() {
        return DEFAULT_POSITION;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void updateEnquiry(Enquiry enquiry, int assignedTo) {
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().updateEnquiry(enquiry, assignedTo)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Once the view is detached, even hideProgress is skipped, because there is no
                    // screen left to update.
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // The response may carry no enquiry. In that case the enquiry that was sent is
                    // handed back, so the screen always gets a non-null enquiry.
                    getMvpView().onEnquiryUpdated(response.getEnquiry() != null ? response.getEnquiry() : enquiry);
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    getMvpView().showErrorRes(R.string.something_went_wrong_pay_fee);
                }));
    }
}
