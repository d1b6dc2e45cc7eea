/*
 * Runs the parent's student search and link calls against DataManager, reports their results to
 * the attached StudentSearchView, and keeps the stored children JSON in step. Server calls run on
 * the io scheduler, deliver on the ui scheduler and join the presenter's composite disposable.
 * Each callback first checks that a view is still attached, so results after detach are dropped.
 * Linked students are stored as one JSON array that getLinkedStudents parses and saveLinkedStudent
 * appends to.
 */
package app.core.common.ui.parent.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the parent's student search: finds students by name, mobile or email, links the
 * chosen one (with the token of its OTP verification) and keeps the parent's stored children
 * up to date.
 */
public class MvpPresenter<V extends StudentSearchView> extends BasePresenter<V> {

    @Inject
    public MvpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public UserBaseModel getCurrentUser() {
        return getDataManager().getLoggedInUser();
    }

    /** The parent's linked children as stored at login or on linking; null when none are stored. */
    public ArrayList<StudentBaseModel> getLinkedStudents() {
        String json = getDataManager().getStudentsJson();
        if (json == null) return null;
        return new Gson().fromJson(json, new TypeToken<ArrayList<StudentBaseModel>>() { }.getType());
    }

    /** Adds the child to the stored children and makes it the selected one. */
    public void saveLinkedStudent(StudentBaseModel student) {
        if (student == null) return;
        // Reads, appends to and writes back the whole array; a student already in it is added
        // again, as no id check is made.
        ArrayList<StudentBaseModel> students = getLinkedStudents();
        if (students == null) students = new ArrayList<>();
        students.add(student);
        getDataManager().setChildrenJson(new Gson().toJson(students));
        getDataManager().setSelectedStudentId(student.getStudentId());
    }

    /** A mobile number with its country code: digits only, "91" put in front of a 10-digit one. */
    public String formatMobileNumber(String mobile) {
        if (mobile == null) return null;
        // Example: "+91 98765-43210" strips to the 12 digits 919876543210 and is kept as it is;
        // "98765 43210" strips to 10 digits and gets the prefix, giving the same string. Any other
        // length passes through with no prefix.
        String digits = mobile.replaceAll("[^0-9]", "");
        return digits.length() == 10 ? "91" + digits : digits;
    }

    public void searchStudents(String query) {
        getCompositeDisposable().add(getDataManager().searchStudentsToLink(getDataManager().getAccessToken(), query)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // A successful response with no data shows an empty list rather than null.
                    if (!isViewAttached()) return;
                    if (response.isSuccess()) {
                        getMvpView().showSearchResults(response.getData() == null ? new ArrayList<>() : response.getData());
                    } else {
                        getMvpView().showError(response.getMessage());
                    }
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().showError(error.getMessage());
                }));
    }

    /** Links the student to the signed-in parent; studentToken proves the OTP verification. */
    public void linkStudent(int studentId, String studentToken) {
        // Loading is shown only when a view is there; both outcomes hide it before showing success
        // or the message.
        if (getMvpView() != null) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().linkStudentToParent(getDataManager().getAccessToken(), studentId, studentToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    if (response.isSuccess()) {
                        getMvpView().onLinkStudentSuccess();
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
