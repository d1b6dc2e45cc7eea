/*
 * Shared state for the tutor, student and parent homes, published as LiveData streams.
 * fetchInitialData starts the bottom tabs request and at once fills the toolbar items, the first
 * app-sharing entry and the category-selection flag from the stored organisation details. Other
 * calls each feed a single stream: joinBatch publishes a student's batch count, fetchOrgSurvey a
 * survey hash, and selectBatch a deep link to a batch's details. Role checks read the role string
 * and permissions from the DataManager. CoachMarkPrefs reads and writes the toolbar coach-mark
 * values through the DataManager too.
 */
package app.core.main.ui.tutor.home;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import app.core.common.ui.home.drawer.DrawerViewModel;
import app.core.main.util.result.ApiResult;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.tabs.BottomTabsResponse;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.Resource;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import rebus.permissionutils.PermissionEnum;

/**
 * The view model of the three home screens (tutor, student, parent): the server-defined bottom
 * tabs, the org's toolbar items and app-sharing prompt, the tab or batch a notification asks
 * for, the survey to show and the deep links the home is told to open.
 */
public class HomeScreensViewModel extends DrawerViewModel {

    /**
     * Moves to loading and then to the response or the error each time fetchBottomTabs runs.
     */
    private final MutableLiveData<Resource<BottomTabsResponse>> bottomTabsLiveData = new MutableLiveData<>();
    private final MutableLiveData<ApiResult<ArrayList<ToolbarItem>>> toolbarItemsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> categoryFlagLiveData = new MutableLiveData<>();
    private final MutableLiveData<ApiResult<AppSharingData>> appSharingLiveData = new MutableLiveData<>();
    /**
     * Carries a student's batch count as text after joinBatch, or the error together with the
     * batch code that was tried.
     */
    private final MutableLiveData<Resource<String>> tabIndexLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> surveyHashLiveData = new MutableLiveData<>();
    private final MutableLiveData<DeeplinkModel> deeplinkLiveData = new MutableLiveData<>();
    private final CoachMarkPrefs coachMarkPrefs = new CoachMarkPrefs();
    /**
     * Only the most recent hash is remembered, and only in memory.
     */
    private String lastSurveyHash;

    public HomeScreensViewModel(Application application, DataManager dataManager, SchedulerProvider schedulers,
                                ActivityComponent activityComponent) {
        super(application, dataManager, schedulers, activityComponent);
    }

    /**
     * The first loads of a home: its tabs, then the org's toolbar items, app-sharing prompt and
     * category flag from the saved org details.
     */
    public void fetchInitialData() {
        // The tabs arrive later on the UI scheduler, while the organisation values below are set
        // at once.
        fetchBottomTabs();
        OrganizationDetails details = getOrganizationDetails();
        // Without stored organisation details only the tabs load, and the other three streams keep
        // their earlier values.
        if (details != null) {
            toolbarItemsLiveData.setValue(ApiResult.success(details.getToolbarItems()));
            List<AppSharingData> sharing = details.getAppSharingDataList();
            if (sharing != null && !sharing.isEmpty()) {
                // Only the first sharing entry is published; an empty or null list publishes
                // nothing.
                appSharingLiveData.setValue(ApiResult.success(sharing.get(0)));
            }
            // True only when the stored value equals YES; any other value gives false.
            categoryFlagLiveData.setValue(details.getToShowCategorySelection() == AppConstants.YesNo.YES.getValue());
        }
    }

    public void fetchBottomTabs() {
        // Observers see loading before the answer, so a repeated call shows progress again.
        bottomTabsLiveData.setValue(Resource.loading(null));
        disposables.add(dataManager.fetchBottomTabs(dataManager.getAccessToken())
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> bottomTabsLiveData.setValue(Resource.success(response)),
                        error -> bottomTabsLiveData.setValue(Resource.error(error, null))));
    }

    public LiveData<Resource<BottomTabsResponse>> getBottomTabsLiveData() {
        return bottomTabsLiveData;
    }

    public LiveData<ApiResult<ArrayList<ToolbarItem>>> getToolbarItemsLiveData() {
        return toolbarItemsLiveData;
    }

    public LiveData<Boolean> getCategoryFlagLiveData() {
        return categoryFlagLiveData;
    }

    public LiveData<ApiResult<AppSharingData>> getAppSharingLiveData() {
        return appSharingLiveData;
    }

    public LiveData<Resource<String>> getTabIndexLiveData() {
        return tabIndexLiveData;
    }

    public LiveData<String> getSurveyHashLiveData() {
        return surveyHashLiveData;
    }

    public LiveData<DeeplinkModel> getDeeplinkLiveData() {
        return deeplinkLiveData;
    }

    /**
     * A notification's batch: the batches tab is asked to open it.
     */
    public void selectBatch(String batchCode) {
        // A null or empty code publishes nothing.
        if (TextUtils.isEmpty(batchCode)) return;
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("SCREEN_BATCH_DETAILS");
        model.setParamOne(batchCode);
        // Observers of the deep link stream receive the batch details screen, with the code as its
        // first parameter.
        deeplinkLiveData.setValue(model);
    }

    /**
     * A survey is fetched once per hash: a hash already handled is not shown again.
     */
    public boolean shouldFetchSurvey(String hash) {
        // Example: "a" returns true, "a" again returns false, then "b" returns true and "a"
        // returns true once more, since only the last hash is kept.
        if (TextUtils.isEmpty(hash) || hash.equals(lastSurveyHash)) return false;
        // The hash is recorded before any fetch, so a fetch that fails still leaves it marked as
        // handled.
        lastSurveyHash = hash;
        return true;
    }

    public UserBaseModel getLoggedInUser() {
        return getCurrentUser();
    }

    public boolean isTutorPremium() {
        // Compares the stored role string with "premium"; a null role gives false.
        return "premium".equals(dataManager.getRole());
    }

    /**
     * Tutors create batches; faculty members only with the permission to.
     */
    public boolean canCreateBatch() {
        // Example: a tutor whose role is "faculty" gets false without CREATE_BATCH and true with
        // it. A tutor with any other role gets true, and a non-tutor always gets false.
        return isTutor() && (!"faculty".equals(dataManager.getRole()) || dataManager.hasPermission("CREATE_BATCH"));
    }

    public boolean isFabHidden() {
        return !isTutor();
    }

    public boolean isAnalyticsEnabled() {
        return shouldTrackEvents();
    }

    public int getDeepLinkExtras() {
        return getUserType();
    }

    public CoachMarkPrefs getCoachMarkPrefs() {
        return coachMarkPrefs;
    }

    public PermissionEnum[] requestPermissions(String... permissions) {
        // Every permission is mapped whatever its grant state; names with no PermissionEnum are
        // skipped.
        ArrayList<PermissionEnum> list = new ArrayList<>();
        for (String permission : permissions) {
            PermissionEnum value = PermissionEnum.fromManifestPermission(permission);
            if (value != null) list.add(value);
        }
        return list.toArray(new PermissionEnum[0]);
    }

    /**
     * The declaration was accepted: it is recorded, so the home does not ask again.
     */
    public void acceptPermissions() {
        setDeclarationAccepted(true);
    }

    /**
     * How often, and when last, the toolbar's coach mark was shown.
     */
    public class CoachMarkPrefs {
        /**
         * Holds no values itself: every read and write goes straight to the DataManager.
         */
        public int getShownCount() {
            return dataManager.getCoachMarkShownCount();
        }

        public void setShownCount(int count) {
            dataManager.setCoachMarkShownCount(count);
        }

        public String getLastShownDate() {
            return dataManager.getCoachMarkLastShownDate();
        }

        public void setLastShownDate(String date) {
            dataManager.setCoachMarkLastShownDate(date);
        }
    }

    // ---- student home ----

    /**
     * The student joins a batch by its code; the result carries the student's batch count (as
     * text), or on failure the code that was tried.
     */
    public void joinBatch(String batchCode) {
        // The join shares the stream with its loading state, so the home can show progress.
        tabIndexLiveData.setValue(Resource.loading(null));
        disposables.add(dataManager.joinBatch(dataManager.getAccessToken(), batchCode)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> {
                            if (response.isSuccess() && response.getData() != null) {
                                // The batch count is sent as text in the success value.
                                tabIndexLiveData.setValue(Resource.success(String.valueOf(response.getData().getBatchCount())));
                            } else {
                                // A response without success or data becomes an error built from
                                // the server's message, carrying the code that was tried.
                                tabIndexLiveData.setValue(Resource.error(new Exception(response.getMessage()), batchCode));
                            }
                        },
                        error -> tabIndexLiveData.setValue(Resource.error(error, batchCode))));
    }

    /**
     * The org's survey, if it has one, is handed to the home by its hash.
     */
    public void fetchOrgSurvey(String orgCode) {
        // Failures are only printed and nothing is published, so the home sees no survey.
        disposables.add(dataManager.fetchOrgSurvey(dataManager.getAccessToken(), orgCode)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> {
                    // Only a successful answer with a non-empty hash is published; anything else
                    // leaves the stream unchanged.
                    if (response.isSuccess() && response.getData() != null && !TextUtils.isEmpty(response.getData().getSurveyHash())) {
                        surveyHashLiveData.setValue(response.getData().getSurveyHash());
                    }
                }, Throwable::printStackTrace));
    }
}
