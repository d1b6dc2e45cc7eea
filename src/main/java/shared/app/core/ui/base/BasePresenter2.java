/*
 * Presenter contract shared by screens whose views extend CouponHelpView: attaching and detaching
 * the view, handling Retrofit failures, session and logout, converting permissions, and read
 * access to the signed-in user's type, counts and organisation details. Implementations are handed
 * a view through onAttach and drop it through onDetach, so view callbacks belong between the two.
 */
package shared.app.core.ui.base;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import core.app.main.ui.base.CouponHelpView;
import rebus.permissionutils.PermissionEnum;

/**
 * What every presenter offers its screen; BasePresenter implements it.
 */
public interface BasePresenter2<V extends CouponHelpView> {
    void onAttach(V mvpView);

    void onDetach();

    /**
     * Receives the failed call's RetrofitException with an optional bundle and API tag; the
     * presenters here pass null for both.
     */
    void handleError(RetrofitException error, Bundle bundle, String apiTag);

    void logout2(boolean showMessage);

    void refreshPushToken(String orgCode);

    void createEzCreditLead(Integer instalmentId);

    void fetchOrgDetails();

    void setLoading(boolean loading);

    DataManager getDataManager();

    void saveCredentials(String userName, String password);

    boolean isProfileComplete();

    /**
     * Permission names arrive as varargs; the array and list forms serve callers that need one
     * shape or the other.
     */
    PermissionEnum[] getPermissionArray(String... permissions);

    List<PermissionEnum> getPermissionList(String... permissions);

    void fetchFeeSettings(int caretakerTutorId);

    UserBaseModel buildCurrentUserModel();

    boolean ensureStudentSelected();

    int getCurrentUserId();

    String getMobile2();

    String getEmail2();

    int getUserType();

    boolean isStudentUser();

    boolean isParentUser();

    boolean isTutorUser();

    boolean isGuestUser();

    boolean isProUser();

    boolean isFacultyUser();

    int getUnreadCount();

    OrganizationDetails getStoredOrganizationDetails();

    boolean isOnboardingDone();

    boolean hasPermission(String permissionName);

    float getTaxPercent();

    int getCaretakerId();

    OrganizationDetails getOrganizationDetails2();

    ArrayList<HelpVideoData> getHelpVideos2();

    int getStudentCount();

    int getSessionCount();
}
