/*
 * Formats follow-up times through DateUtils2 with fixed output patterns, loads a lead's activities
 * and saves a new status. A successful save first shows the returned lead and then reloads the
 * activities, so those two view calls always come in that order. A failure of either request goes
 * to handleError, and only while the view is attached.
 */
package core.shared.app.ui.tutor.enquiry.details;

import javax.inject.Inject;

import app.common.DateUtils2;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of a lead's details; formats the server's times of its follow-up activities in the
 * device's time zone.
 */
public class EnquiryDetailsPresenter<V extends EnquiryDetailsView> extends BasePresenter<V> {

    @Inject
    public EnquiryDetailsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * The day of a UTC timestamp in the given format, e.g. "05 Mar 2024"; "" if unparsable.
     */
    public String formatDate(String date, String format) {
        // The input pattern is the caller's; only the output pattern is fixed here.
        return DateUtils2.formatOnlineTestDate(date, format, "dd MMM yyyy");
    }

    /**
     * The time of day of a UTC timestamp in the given format, e.g. "04:30 PM"; "" if unparsable.
     */
    public String formatTime(String date, String format) {
        return DateUtils2.formatOnlineTestDate(date, format, "hh:mm a");
    }

    /**
     * Loads the lead's follow-up activities and hands them to the view.
     */
    public void fetchActivities(int enquiryId) {
        getCompositeDisposable().add(getDataManager().getEnquiryActivities(enquiryId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(activities -> {
                    // Activities that arrive after the view has detached are dropped.
                    if (isViewAttached()) {
                        getMvpView().showActivities(activities);
                    }
                }, this::onFailure));
    }

    /**
     * Saves the status picked for a follow-up as the lead's status; the view then shows the saved
     * lead and its reloaded follow-ups.
     */
    public void updateStatus(co.valmera.app.data.model.enquiry.Enquiry enquiry, String status) {
        // The status is set on the caller's object before the request, so that object stays
        // changed even if the save fails.
        enquiry.setStatus(status);
        // Passes -1 as the assignee argument, the value addEnquiry documents as none.
        getCompositeDisposable().add(getDataManager().updateEnquiry(enquiry, -1)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().showEnquiry(response.getEnquiry());
                        // Reloads with the local enquiry's id, not the response's, and only after
                        // the view has shown the saved lead.
                        fetchActivities(enquiry.getId());
                    }
                }, this::onFailure));
    }

    private void onFailure(Throwable throwable) {
        if (isViewAttached()) {
            // Only a RetrofitException reaches handleError as the error; any other failure is
            // passed as null, and the other two arguments are always null.
            handleError(throwable instanceof co.valmera.app.data.network.retrofit.RetrofitException
                    ? (co.valmera.app.data.network.retrofit.RetrofitException) throwable : null, null, null);
        }
    }
}
