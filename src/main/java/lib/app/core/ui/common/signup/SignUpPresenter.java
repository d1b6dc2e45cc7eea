/*
 * Sends one appointment request from the sign-up screen and reports its result.
 * scheduleAppointment builds the body from its arguments plus the view's app version and optional
 * org id. It then shows loading, sends the request on the io scheduler, and handles the answer on
 * the ui scheduler. formatDate is a separate helper that turns a picked Calendar into the date
 * string.
 */
package lib.app.core.ui.common.signup;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.stdy.R;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Books the call (appointment) a tutor asks for right after signing up.
 */
public class SignUpPresenter<V extends SignUpView> extends BasePresenter<V> {

    @Inject
    public SignUpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                           CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Sends the booking (contact, name, date, app version); on success the screen says so and
     * offers to exit.
     */
    public void scheduleAppointment(String mobileOrEmail, String name, String date) {
        // Without a view there is no app version to read, so nothing is sent.
        if (getMvpView() == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("contact", mobileOrEmail);
        body.addProperty("name", name);
        body.addProperty("date", date);
        body.addProperty("appVersion", getMvpView().getAppVersionCode());
        // orgId is included only when the view supplies one.
        if (getMvpView().getOrgId() != null) {
            body.addProperty("orgId", getMvpView().getOrgId());
        }
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().scheduleAppointment(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A result that arrives after the screen has detached is ignored, including
                    // hiding the loading indicator.
                    if (!isViewAttached()) {
                        return;
                    }
                    // Both outcomes hide the loading indicator shown before the request; on
                    // success the screen then confirms the booking and offers the exit dialog.
                    getMvpView().hideLoading();
                    getMvpView().showToastRes(R.string.appointment_scheduled);
                    getMvpView().showExitDialog();
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideLoading();
                    getMvpView().showErrorRes(R.string.api_default_error);
                }));
    }

    /**
     * The calendar's date in the given pattern (e.g. "yyyy-MM-dd"); empty without a date.
     */
    public String formatDate(Calendar calendar, String pattern) {
        if (calendar == null) {
            return "";
        }
        // Each call makes its own formatter, so no SimpleDateFormat, which is not thread-safe, is
        // shared. Locale.getDefault() sets the digits and any month or day names. For example,
        // "yyyy-MM-dd" yields a four-digit year and a two-digit month and day joined by hyphens.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
