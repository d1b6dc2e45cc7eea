/*
 * Runs three independent requests, loading tutors, adding an enquiry and assigning enquiries in
 * bulk, each with the same pattern: show progress, run on the io scheduler, deliver on the ui
 * scheduler, and ignore the result if the view has detached. Adding ends by logging the screen and
 * finishing; assigning only finishes. All three share one error handler. The selected position is
 * kept for the view, which reads and sets it.
 */
package core.shared.app.ui.tutor.enquiry.create;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of adding an enquiry and of assigning enquiries to a tutor: loads the organisation's
 * tutors, saves a new enquiry, and sends a bulk assignment. The selected position is the tutor
 * picked to assign a new enquiry to; while it is the default none is picked.
 */
public class EnquiryPresenter<V extends EnquiryView> extends BasePresenter<V> {
    /**
     * -1 can never be a list position, so it marks that no tutor is picked.
     */
    private static final int DEFAULT_POSITION = -1;

    private int selectedPosition = DEFAULT_POSITION;

    @Inject
    public EnquiryPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                            CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Lets the view compare getSelectedPosition with the none value without knowing the constant.
     */
    public int getDefaultPosition() {
        return DEFAULT_POSITION;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** Only tutors may add co-owners to assign enquiries to. */
    public boolean canAddNew() {
        return isTutorUser();
    }

    /** Loads the tutors enquiries can be assigned to. */
    public void loadItems() {
        getMvpView().showProgress();
        // The request's disposable joins the presenter's composite, so clearing that composite
        // cancels a request still in flight.
        getCompositeDisposable().add(getDataManager().getEnquiryTutors()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The response can arrive after the screen has detached; returning here skips
                    // every view call, hideProgress included.
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    getMvpView().onItemsLoaded(response.getTutors());
                }, this::onRequestError));
    }

    /** Saves a new enquiry, assigned to the tutor with id assignedTo (-1: none). */
    public void addEnquiry(Enquiry enquiry, int assignedTo) {
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().addEnquiry(enquiry, assignedTo)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // The screen view is logged before finishWithResult; sendJson skips this call,
                    // so only an added enquiry is logged.
                    getMvpView().logScreenView();
                    getMvpView().finishWithResult();
                }, this::onRequestError));
    }

    /** Assigns the enquiries the body describes to the tutor in its assignedTo. */
    public void sendJson(JsonObject body) {
        getMvpView().showProgress();
        // The body goes to the data manager exactly as the caller built it; the presenter adds
        // nothing to it.
        getCompositeDisposable().add(getDataManager().assignEnquiries(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    getMvpView().finishWithResult();
                }, this::onRequestError));
    }

    /**
     * Used by all three requests: any failure hides the progress and shows one fixed string,
     * whatever the error was; nothing happens when the view has detached.
     */
    private void onRequestError(Throwable throwable) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideProgress();
        getMvpView().showErrorRes(R.string.something_went_wrong_pay_fee);
    }
}
