/*
 * Holds the edits of one profile and sends them to the server. The screen calls setProfile,
 * setBatchCode, updateName and updateMobile, then saveProfile builds a JSON body from that state.
 * The profile's type picks the parent or the student update call. deleteParent removes a parent
 * link instead. Both calls run on the io scheduler, answer on the ui scheduler, and share onError
 * for failures.
 */
package app.ui.profile.edit;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.stdy.R;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the screen that edits a student's or a parent's name and mobile: saves them on the
 * server (the student's or the parent's record, by the profile's type), or unlinks the parent
 * from the student.
 */
public class MvpPresenter<V extends ProfileView> extends BasePresenter<V> {

    /**
     * Must be set before saveProfile, whose call is chosen from its type and id.
     */
    private UserBaseModel profile;
    /**
     * Screen input kept between the setter calls and saveProfile; a null mobile or batchCode is
     * left out of the body.
     */
    private String batchCode, name, mobile;

    @Inject
    public MvpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public UserBaseModel getProfile() {
        return profile;
    }

    public void setProfile(UserBaseModel profile) {
        this.profile = profile;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void updateName(String name) {
        this.name = name;
    }

    /** Null keeps the mobile as it is. */
    public void updateMobile(String mobile) {
        this.mobile = mobile;
    }

    public void saveProfile() {
        // An empty or null name stops the save with a message and no request.
        if (TextUtils.isEmpty(name)) {
            getMvpView().showErrorRes(R.string.enter_name);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        // For example, after updateName with a name and updateMobile(null), the body carries only
        // "name".
        if (mobile != null) body.addProperty("mobile", mobile);
        if (batchCode != null) body.addProperty("batchCode", batchCode);
        // A PARENT type updates the parent record; every other type updates the student record.
        Observable<BaseResponseModel> call = profile.getType() == AppConstants.UserRole.PARENT.getValue()
                ? getDataManager().updateParent(getDataManager().getAccessToken(), profile.getId(), body)
                : getDataManager().updateStudent(getDataManager().getAccessToken(), profile.getId(), body);
        getMvpView().showLoading();
        getCompositeDisposable().add(call
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().trackProfileScreen();
                    // When no mobile was sent, the view gets the profile's stored mobile, so it
                    // always receives a number to show. The response body is not read.
                    getMvpView().onProfileUpdated(name, mobile != null ? mobile : profile.getMobile());
                }, this::onError));
    }

    public void deleteParent(int studentId, int parentId) {
        getMvpView().showLoading();
        // The student and parent ids come from the caller, not from the stored profile.
        getCompositeDisposable().add(getDataManager().removeStudentParent(getDataManager().getAccessToken(), studentId, parentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onParentDeleted();
                }, this::onError));
    }

    /**
     * Shared failure path of both calls. Retrofit failures show the server's error message; any
     * other throwable only hides the loading indicator.
     */
    private void onError(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        if (throwable instanceof RetrofitException) {
            getMvpView().showError(((RetrofitException) throwable).getErrorMessage());
        }
    }
}
