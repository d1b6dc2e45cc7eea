/*
 * Holds the state of the fee record screens between calls and runs their server requests through
 * DataManager. Each request subscribes on the io scheduler, delivers on the ui one, is kept in the
 * shared CompositeDisposable and is ignored once the view has detached. The form side keeps the
 * picked students, filters, joining date and structures as plain fields that the screen reads back
 * later. The instalments side keeps the FeeRecord, whose id the fetch and delete calls read, so
 * setFeeRecord must come before them. Loaded fee settings also store the tax percent in
 * DataManager, which getTaxPercent reads.
 */
package base.shared.app.ui.tutor.fees.record;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.data.model.payments.feerecord.FeeRecordResponse;
import rebus.permissionutils.PermissionEnum;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the fee record screens. The record form: holds what the tutor has picked so far
 * (students, joining date, fee structure), loads the tutor's fee structures and fee settings, and
 * switches EzCredit EMI services on. The instalments screen: holds the record and its instalment
 * list, loads a saved record's instalments, and creates, updates or deletes the record.
 */
public class FeeRecordPresenter<V extends FeeRecordView> extends BasePresenter<V> {

    /**
     * Both lists start empty, but the setters store whatever they are given, null included.
     */
    private ArrayList<StudentBaseModel> selectedStudents = new ArrayList<>();
    private ArrayList<StudentBaseModel> deselectedStudents = new ArrayList<>();
    /**
     * isAllSelected and selectedFilters are only stored and returned; the presenter itself never
     * reads them.
     */
    private int isAllSelected;
    private String selectedFilters;
    private Calendar joiningDate;
    /**
     * Null until fetchStructures succeeds or the screen sets it; a failed fetch leaves the earlier
     * list in place.
     */
    private ArrayList<FeeStructure> structureList;
    private FeeStructure selectedStructure;
    /**
     * fetchInstalments, deleteRecord and getFeeTotal read this directly, so it must be set before
     * they run.
     */
    private FeeRecord feeRecord;
    private boolean newRecord;
    /**
     * Never null, because it starts empty and setInstalments turns null into an empty list. The
     * sums below read this list, not the record's own instalments.
     */
    private ArrayList<FeeRecordInstalment> instalments = new ArrayList<>();

    @Inject
    public FeeRecordPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The tutor whose records and structures these are: the signed-in user. */
    public int getUserId() {
        // Returns the same id as getCurrentUser.
        return getCurrentUserId();
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }

    /** Help videos are offered when the organisation has any. */
    public boolean isHelpVideoEnabled() {
        ArrayList<HelpVideoData> videos = getHelpVideos();
        // A null list counts as no videos.
        return videos != null && !videos.isEmpty();
    }

    /** Loads the tutor's fee structures; the view opens the picker once they arrive. */
    public void fetchStructures(int userId) {
        // Uses showProgress, unlike the fee settings load, which runs without an indicator.
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().getFeeStructures(userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // The list is replaced before the view is told, so onFeeStructuresFetched can
                    // read getStructureList straight away.
                    structureList = response.getStructures();
                    getMvpView().onFeeStructuresFetched();
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    getMvpView().showErrorRes(R.string.error_fetching_fee_structures);
                }));
    }

    /** Loads the fee settings of the tutor (-1: the signed-in one): keeps the tax percent, then the EzCredit state and the instalments with it. */
    @Override
    public void fetchFeeSettings(int userId) {
        // -1 is sent as a null id; any other value is sent as it is.
        getCompositeDisposable().add(getDataManager().getFeeSettings(getDataManager().getAccessToken(),
                        userId == -1 ? null : userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(feeSettings -> {
                    // Nothing is stored if the view has detached or the answer has no fee
                    // settings, so the tax percent in DataManager keeps its old value.
                    // refreshInstalments runs only after the new tax is stored.
                    if (isViewAttached() && feeSettings.getFeeSettings() != null) {
                        getDataManager().setTaxPercent(feeSettings.getFeeSettings().getTax());
                        getMvpView().onFeeSettingsFetched(feeSettings);
                        getMvpView().refreshInstalments();
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        // Only a message is shown, since this load never showed any progress.
                        getMvpView().showMessage(R.string.error_fetching_tax_settings);
                    }
                }));
    }

    /** Sets the EzCredit EMI services status of these fee settings, then reloads them. */
    public void updateEzEmiStatus(int feeSettingsId, int status, int userId) {
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().updateEzEmiStatus(feeSettingsId, status)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // The reload uses the same userId, so the view receives onFeeSettingsFetched
                    // with the new status. Progress is hidden before the reload, which shows none
                    // of its own.
                    fetchFeeSettings(userId);
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    getMvpView().showErrorRes(R.string.error_updating_ezcredit_status);
                }));
    }

    /** "Learn more" about EzCredit: registers the tutor as a lead and opens its link. */
    public void onLearnMoreClicked(Integer instalmentId) {
        createEzCreditLead(instalmentId);
    }

    public ArrayList<StudentBaseModel> getSelectedStudents() {
        return selectedStudents;
    }

    public void setSelectedStudents(ArrayList<StudentBaseModel> selectedStudents) {
        // Stores the given list itself, not a copy, so later changes the caller makes to it show
        // through.
        this.selectedStudents = selectedStudents;
    }

    public ArrayList<StudentBaseModel> getDeselectedStudents() {
        return deselectedStudents;
    }

    public void setDeselectedStudents(ArrayList<StudentBaseModel> deselectedStudents) {
        this.deselectedStudents = deselectedStudents;
    }

    public int getIsAllSelected() {
        return isAllSelected;
    }

    public void setIsAllSelected(int isAllSelected) {
        this.isAllSelected = isAllSelected;
    }

    public String getSelectedFilters() {
        return selectedFilters;
    }

    public void setSelectedFilters(String selectedFilters) {
        this.selectedFilters = selectedFilters;
    }

    public Calendar getJoiningDate() {
        return joiningDate;
    }

    public void setJoiningDate(Calendar joiningDate) {
        this.joiningDate = joiningDate;
    }

    public ArrayList<FeeStructure> getStructureList() {
        return structureList;
    }

    public void setStructureList(ArrayList<FeeStructure> structureList) {
        this.structureList = structureList;
    }

    public FeeStructure getSelectedStructure() {
        return selectedStructure;
    }

    public void setSelectedStructure(FeeStructure selectedStructure) {
        this.selectedStructure = selectedStructure;
    }

    // ---- the instalments screen ----

    /** The signed-in tutor, for whom records are saved. */
    public int getCurrentUser() {
        return getCurrentUserId();
    }

    public FeeRecord getFeeRecord() {
        return feeRecord;
    }

    public void setFeeRecord(FeeRecord feeRecord) {
        this.feeRecord = feeRecord;
    }

    public boolean isNewRecord() {
        return newRecord;
    }

    public void setNewRecord(boolean newRecord) {
        this.newRecord = newRecord;
    }

    public ArrayList<FeeRecordInstalment> getInstalments() {
        return instalments;
    }

    public void setInstalments(ArrayList<FeeRecordInstalment> instalments) {
        this.instalments = instalments == null ? new ArrayList<>() : instalments;
    }

    /** The tax percent of the last loaded fee settings; -1 while not loaded (they are fetched then). */
    public float getTaxPercent() {
        // While no tax is loaded, this starts fetchFeeSettings for the caretaker id and returns
        // whatever value is stored at that moment, -1 until the fetch completes. Every call made
        // while the value is -1 starts another fetch.
        if (getDataManager().getTaxPercent() == -1) {
            fetchFeeSettings(getDataManager().getCaretakerId());
        }
        return getDataManager().getTaxPercent();
    }

    /** What the student has paid so far: the sum of the paid instalments. */
    public double getAmountPaid() {
        double paid = 0;
        for (FeeRecordInstalment instalment : instalments) {
            // Only instalments marked YES count, at their discounted amount. The sum is not
            // rounded, unlike getInstalmentsTotal.
            if (instalment.getIsPaid() == app.common.AppConstants.YesNo.YES.getValue()) {
                paid += instalment.getDiscountedAmount();
            }
        }
        return paid;
    }

    /** The instalments' amounts added up, to the paisa. */
    public double getInstalmentsTotal() {
        double total = 0;
        for (FeeRecordInstalment instalment : instalments) {
            total += instalment.getDiscountedAmount();
        }
        // Rounds half up to two decimals: 1234.5678 becomes 123456.78, rounds to 123457 and
        // returns 1234.57. Likewise a sum of 0.1 and 0.2, which is 0.30000000000000004 in floating
        // point, comes out as 0.3.
        return Math.round(total * 100) / 100.0;
    }

    /** The record's fee after discount, which the instalments must add up to, to the paisa. */
    public double getFeeTotal() {
        // Rounds the same way as getInstalmentsTotal, so 999.999 becomes 99999.9, rounds to 100000
        // and returns 1000.0.
        return Math.round(feeRecord.getDiscountedAmount() * 100) / 100.0;
    }

    /** The ids of the record's selected students. */
    public ArrayList<Integer> getStudentIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        // With no record, or no selected students, the list is empty rather than null.
        if (feeRecord != null && feeRecord.getLocalSelectedStudents() != null) {
            for (StudentBaseModel student : feeRecord.getLocalSelectedStudents()) {
                ids.add(student.getStudentId());
            }
        }
        return ids;
    }

    public PermissionEnum[] getPermissionRequest(String... permissions) {
        return getPermissionArray(permissions);
    }

    /** Loads a saved record's instalments into the record. */
    public void fetchInstalments(int userId) {
        getMvpView().showProgress();
        // The record's id is read here, so the record must be set. The loaded instalments go into
        // the record, not into this presenter's list, so getAmountPaid and getInstalmentsTotal do
        // not change until setInstalments is called.
        getCompositeDisposable().add(getDataManager().getFeeRecordInstalments(feeRecord.getId(), userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    feeRecord.setInstalments(response.getInstalments());
                    getMvpView().onInstalmentsLoaded();
                }, throwable -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // The view learns of the failure only through onFeeRecordError; no message is
                    // shown from here.
                    getMvpView().onFeeRecordError();
                }));
    }

    public void createRecord(int userId) {
        getMvpView().showProgress();
        // Create and update differ only in the call made and in whether onRecordAdded fires; both
        // share onRecordSaved and onSaveError.
        getCompositeDisposable().add(getDataManager().createFeeRecord(feeRecord, userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onRecordSaved(response, true), this::onSaveError));
    }

    public void updateRecord(int userId) {
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().updateFeeRecord(feeRecord, userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onRecordSaved(response, false), this::onSaveError));
    }

    public void deleteRecord(int userId) {
        getMvpView().showProgress();
        // Deletes by the record's id, so the record must be set. Errors show the same message as a
        // failed save.
        getCompositeDisposable().add(getDataManager().deleteFeeRecord(feeRecord.getId(), userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    getMvpView().onRecordDeleted();
                    getMvpView().finishWithSuccess();
                }, this::onSaveError));
    }

    /** A record is saved unless the server asks for the tutor's bank details first. */
    private void onRecordSaved(FeeRecordResponse response, boolean added) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideProgress();
        // Bank details in the answer end the handling here: the screen stays open, shows them, and
        // gets neither onRecordAdded nor finishWithSuccess.
        if (response.getBankDetails() != null) {
            getMvpView().showBankDetails(response.getBankDetails());
            return;
        }
        // Only a new record reports onRecordAdded; an update only finishes.
        if (added) {
            getMvpView().onRecordAdded();
        }
        getMvpView().finishWithSuccess();
    }

    private void onSaveError(Throwable throwable) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideProgress();
        // Create, update and delete failures all show this same message.
        getMvpView().showErrorRes(R.string.error_saving_fee_record);
    }
}
