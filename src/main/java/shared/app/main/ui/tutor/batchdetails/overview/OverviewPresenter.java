/*
 * Sends the overview page's requests through the data manager with the stored access token,
 * subscribing on the io scheduler and delivering results on the ui scheduler. Each disposable goes
 * into the shared composite. Every callback first checks that the view is still attached, so a
 * result that arrives after the page is gone is dropped. The loaded batch and a credits message
 * are the only state kept, and the credits message must be stored before a load finishes for its
 * warning to show. Failures go through one handler, and retries only ask the view to try again.
 */
package shared.app.main.ui.tutor.batchdetails.overview;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import app.common.DateUtils2;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.batch.list.BatchDetailsResponse;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.dynamiccards.CTAModel;
import co.valmera.app.data.model.liveClasses.CreditsExhaustedMessage;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of a batch's overview page: loads the batch (tutor or student view of it), archives
 * and unarchives it, cancels its live session, and builds the page's summary texts.
 */
public class OverviewPresenter<V extends OverviewView> extends BasePresenter<V> {

    /**
     * Tags naming the failed call, handed with the error to the base presenter's API error
     * handling.
     */
    public static final String API_TUTOR_BATCH = "api_tutor_batch";
    public static final String API_STUDENT_BATCH = "api_student_batch";
    public static final String API_ARCHIVE = "api_archive";
    public static final String API_CANCEL_LIVE = "api_cancel_live";
    /**
     * Key under which the failing call's batch code is put in the error bundle.
     */
    public static final String PARAM_BATCH_CODE = "param_batch_code";

    private BatchList batch;
    private CreditsExhaustedMessage creditsMessage;

    @Inject
    public OverviewPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                             CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean isStudent() {
        return isStudentUser();
    }

    public boolean isTutor() {
        return isTutorUser();
    }

    /**
     * An institute's login: a tutor account whose role is "institute".
     */
    public boolean isInstitute() {
        return isTutorUser() && "institute".equals(getDataManager().getRole());
    }

    public boolean isOwner(int ownerId) {
        return getCurrentUserId() == ownerId;
    }

    /**
     * A faculty member's view of the batch: faculty cannot add other faculty.
     */
    public boolean isTutorOnlyBatch() {
        return isTutorUser() && isFacultyUser();
    }

    public void storeBatch(BatchList batch) {
        this.batch = batch;
    }

    public BatchList getBatch() {
        return batch;
    }

    public void storeCreditsMessage(CreditsExhaustedMessage creditsMessage) {
        this.creditsMessage = creditsMessage;
    }

    public void fetchTutorBatch(String batchCode) {
        fetchBatch(batchCode, false);
    }

    public void fetchStudentBatch(String batchCode) {
        fetchBatch(batchCode, true);
    }

    /**
     * Both paths share one pipeline. asStudent picks the student or tutor details request and the
     * matching error tag.
     */
    private void fetchBatch(String batchCode, boolean asStudent) {
        getMvpView().onLoadingStarted();
        String token = getDataManager().getAccessToken();
        getCompositeDisposable().add((asStudent
                ? getDataManager().getStudentBatchDetails(token, batchCode)
                : getDataManager().getTutorBatchDetails(token, batchCode))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onBatchLoaded(response, asStudent),
                        throwable -> onError(throwable, batchCode, asStudent ? API_STUDENT_BATCH : API_TUTOR_BATCH)));
    }

    private void onBatchLoaded(BatchDetailsResponse response, boolean asStudent) {
        // With the view detached the result is ignored, and the stored batch stays as it was.
        if (!isViewAttached()) {
            return;
        }
        getMvpView().onLoadingFinished();
        BatchList loaded = response.getData();
        // Loading is ended first, so a response without data still stops the spinner but leaves
        // the page and the stored batch unchanged.
        if (loaded == null) {
            return;
        }
        batch = loaded;
        getMvpView().showBatchDetails(loaded);
        // Only the student path rebuilds the cards from the batch.
        if (asStudent) {
            getMvpView().updateBatchCards(loaded);
        }
        // On every load the warning follows the last stored credits message and is hidden while
        // that message is null.
        if (creditsMessage != null) {
            getMvpView().showCreditsWarning(creditsMessage);
        } else {
            getMvpView().hideCreditsWarning();
        }
    }

    /**
     * Sets the batch's archive flag; the third value is sent as the request's notify flag.
     */
    public void unarchiveBatch(String batchCode, int isArchive, int notify) {
        JsonObject body = new JsonObject();
        // For example, isArchive 1 and notify 0 give the body {"isArchive":1,"notify":0}.
        body.addProperty("isArchive", isArchive);
        body.addProperty("notify", notify);
        getMvpView().onLoadingStarted();
        getCompositeDisposable().add(getDataManager().updateBatchArchiveStatus(getDataManager().getAccessToken(), batchCode, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().onLoadingFinished();
                    // The kept batch is changed in place, so getBatch already shows the new flag
                    // before the refresh brings fresh data.
                    if (batch != null) {
                        batch.setIsArchive(isArchive);
                    }
                    getMvpView().onArchiveToggled(isArchive);
                    getMvpView().refreshBatch();
                }, throwable -> onError(throwable, batchCode, API_ARCHIVE)));
    }

    public void cancelLiveSession(int liveSessionId, boolean isAgora) {
        getMvpView().onLoadingStarted();
        // The boolean is sent as 1 or 0. A failure here carries no batch code, so the error bundle
        // holds null under PARAM_BATCH_CODE.
        getCompositeDisposable().add(getDataManager().cancelLiveSession(getDataManager().getAccessToken(), liveSessionId, isAgora ? 1 : 0)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().onLoadingFinished();
                    getMvpView().refreshBatch();
                }, throwable -> onError(throwable, null, API_CANCEL_LIVE)));
    }

    /**
     * A card's action: with credits used up its prompt is shown, otherwise its deeplink opens.
     */
    public void handleCta(CTAModel cta) {
        if (cta == null || !isViewAttached()) {
            return;
        }
        // A credits prompt takes precedence over a deeplink, and a CTA with neither does nothing.
        if (cta.getCreditsExhaustedPrompt() != null) {
            getMvpView().showCreditsExhaustedDialog(cta);
        } else if (cta.getDeeplink() != null) {
            getMvpView().onDeeplinkOpened(cta.getDeeplink());
        }
    }

    private void onError(Throwable throwable, String batchCode, String apiTag) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().onLoadingFinished();
        // Only Retrofit errors reach the base presenter's API handling, together with the batch
        // code. Any other error just shows its message.
        if (throwable instanceof co.valmera.app.data.network.retrofit.RetrofitException) {
            Bundle bundle = new Bundle();
            bundle.putString(PARAM_BATCH_CODE, batchCode);
            handleApiError((co.valmera.app.data.network.retrofit.RetrofitException) throwable, bundle, apiTag);
        } else {
            getMvpView().showError(throwable.getMessage());
        }
    }

    @Override
    public void handleRetry(Bundle bundle, String apiTag) {
        if (isViewAttached()) {
            getMvpView().onRetry();
        }
    }

    public String getAttendanceText(int presentStudents, int absentStudents) {
        // Formatted in the default locale, so 12 and 3 give "12 Present | 3 Absent".
        return String.format(Locale.getDefault(), "%d Present | %d Absent", presentStudents, absentStudents);
    }

    public String getFacultiesText(ArrayList<BatchOwner> faculties, int count) {
        // Faculty owners are copied into a list of their base type so they use the same name
        // joining as any other user list.
        return namesText(new ArrayList<UserBaseModel>(faculties), count);
    }

    public String getStudentsText(ArrayList<StudentBaseModel> students, int count) {
        ArrayList<String> names = new ArrayList<>();
        for (StudentBaseModel student : students) {
            names.add(student.getName());
        }
        return joinNames(names, count);
    }

    private String namesText(ArrayList<UserBaseModel> users, int count) {
        ArrayList<String> names = new ArrayList<>();
        for (UserBaseModel user : users) {
            names.add(user.getName());
        }
        return joinNames(names, count);
    }

    /**
     * The first two names, then how many more there are: "Asha, Ravi and 3 others".
     */
    private String joinNames(ArrayList<String> names, int count) {
        ArrayList<String> shown = new ArrayList<>();
        for (String name : names) {
            // Empty names are skipped, and only the first two non-empty ones are kept, trimmed.
            // The loop still visits every name.
            if (!TextUtils.isEmpty(name) && shown.size() < 2) {
                shown.add(name.trim());
            }
        }
        String text = TextUtils.join(", ", shown);
        // Whichever is larger, count or the list's size, is used. For example, names [Asha, "",
        // Ravi, Meena] with count 5 show Asha and Ravi, so others = 5 - 2 = 3 and the text is
        // "Asha, Ravi and 3 others". The skipped empty name is still counted among the others.
        int others = Math.max(count, names.size()) - shown.size();
        if (others > 0) {
            // The " and " joiner is dropped when no name is shown, so a list of only empty names
            // with count 1 gives "1 other".
            text = text + (text.isEmpty() ? "" : " and ") + others + (others == 1 ? " other" : " others");
        }
        return text;
    }

    /**
     * "Posted by <tutor> on <date>" for the latest announcement.
     */
    public String getAnnouncementDetails(NoticeHistoryItem notice) {
        StringBuilder details = new StringBuilder();
        if (!TextUtils.isEmpty(notice.getTutorName())) {
            details.append("Posted by ").append(notice.getTutorName());
        }
        if (!TextUtils.isEmpty(notice.getTime())) {
            String date = DateUtils2.formatDate(notice.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a");
            // " on " is added only after a poster's name. When formatDate returns null, the raw
            // server string is shown instead.
            details.append(details.length() > 0 ? " on " : "").append(date != null ? date : notice.getTime());
        }
        return details.toString();
    }

    /**
     * Groups the timings by week day (Calendar numbering, 1 = Sunday) into selected days with the
     * first timing's start and end.
     */
    public ArrayList<Day> mapTimingsToDays(ArrayList<Timing> timings) {
        ArrayList<Day> days = new ArrayList<>();
        String[] weekdays = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
        // Days are the outer loop, so the result runs Sunday first whatever the input order. Only
        // the first timing found for each day is used, and days outside 1 to 7 are dropped. For
        // example, timings for day 3 (10:00-11:00), day 3 (14:00-15:00) and day 1 give Sunday,
        // then Tuesday with 10:00-11:00.
        for (int d = 1; d <= 7; d++) {
            for (Timing timing : timings) {
                if (timing.getDay() == d) {
                    Day day = new Day();
                    day.setDayText(weekdays[d]);
                    day.setSelected(true);
                    day.setDayStartTime(timing.getStart());
                    day.setDayEndTime(timing.getEnd());
                    days.add(day);
                    break;
                }
            }
        }
        return days;
    }
}
