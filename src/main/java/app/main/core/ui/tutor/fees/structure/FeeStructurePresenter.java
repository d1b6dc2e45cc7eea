/*
 * Runs the fee structure screens' requests and reports back through FeeStructureView callbacks on
 * the UI scheduler. Loading the fee settings stores the tax percent in the DataManager, where
 * getTaxValue later reads it, and switching EzCredit on or off reloads those settings. Creating or
 * updating a structure shows progress. On success it tells the view whether the structure became
 * auto-applied, then hands over the saved result. Every request except the settings load hides
 * progress on failure and shows one generic error.
 */
package app.main.core.ui.tutor.fees.structure;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.GetBatchesModel;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the fee structure form and its instalments screen: the tutor's batches and fee
 * settings (tax percent, EzCredit state), switching EzCredit EMI on, and creating or updating a
 * structure.
 */
public class FeeStructurePresenter<V extends FeeStructureView> extends BasePresenter<V> {

    @Inject
    public FeeStructurePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                                 CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The tutor whose structures these are: the signed-in user. */
    public int getUserId() {
        return getCurrentUserId();
    }

    /** The tutor a structure is saved for: the caretaker tutor whose settings were loaded last. */
    public int getSaveMode() {
        return getDataManager().getCaretakerId();
    }

    /** The tax percent of the last loaded fee settings. */
    public float getTaxValue() {
        return getDataManager().getTaxPercent();
    }

    /** The batches' names joined with commas, as the batches row shows them. */
    public String getBatchNames(ArrayList<BatchBaseModel> batches) {
        // Example: batches named "Maths" and "Physics" give "Maths, Physics"; an empty list gives
        // an empty string.
        StringBuilder names = new StringBuilder();
        for (BatchBaseModel batch : batches) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(batch.getItemName());
        }
        return names.toString();
    }

    public void fetchBatches(int userId) {
        // Hidden again only if the view is still attached when the answer or error arrives.
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().getFeeBatches(userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    getMvpView().onBatchesFetched(new GetBatchesModel.BatchesModel(response.getBatches()));
                }, this::onRequestError));
    }

    /** Loads the fee settings: the tax percent is kept, then the view gets the settings. */
    @Override
    public void fetchFeeSettings(int userId) {
        // A userId of -1 is sent as null, so the request names no user.
        getCompositeDisposable().add(getDataManager().getFeeSettings(getDataManager().getAccessToken(),
                        userId == -1 ? null : userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(feeSettings -> {
                    // A response without a fee settings part changes nothing: the stored tax stays
                    // and the view gets no callback.
                    if (!isViewAttached() || feeSettings.getFeeSettings() == null) {
                        return;
                    }
                    // Stored before loadTaxValue, so a view reading getTaxValue sees the new
                    // percent.
                    getDataManager().setTaxPercent(feeSettings.getFeeSettings().getTax());
                    getMvpView().loadTaxValue();
                    getMvpView().setFeeSettings(feeSettings);
                }, throwable -> {
                    // This request shows no progress, so a failure only shows a message.
                    if (isViewAttached()) {
                        getMvpView().showMessage(R.string.error_fetching_tax_settings);
                    }
                }));
    }

    /** Switches EzCredit EMI services on or off (AppConstants.EasyEmiStatus), then reloads settings. */
    public void enableEzCredServices(int feeSettingsId, int status, int userId) {
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().updateEzEmiStatus(feeSettingsId, status)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    // Progress is hidden before the reload because fetchFeeSettings shows none of
                    // its own; the view then sees the new status through setFeeSettings.
                    getMvpView().hideProgress();
                    fetchFeeSettings(userId);
                }, this::onRequestError));
    }

    /** "Learn more" about EzCredit: registers the tutor as a lead and opens its link. */
    public void openEzCredLearnMore(Integer instalmentId) {
        createEzCreditLead(instalmentId);
    }

    public void createFeeStructure(FeeStructure structure, int caretakerTutorId) {
        // Called before the request is made, so the view hears of the new structure even if saving
        // then fails.
        getMvpView().onAddFeeStructure();
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().createFeeStructure(structure, caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(saved -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // A structure saved as auto-applied triggers onFeeStructureLinkEnabled before
                    // onFeeStructureSaved.
                    if (saved.getAutoStructure() == AppConstants.YesNo.YES.getValue()) {
                        getMvpView().onFeeStructureLinkEnabled();
                    }
                    getMvpView().onFeeStructureSaved(saved);
                }, this::onRequestError));
    }

    /** Updates the structure; autoChanged tells the server the auto-apply switch was flipped. */
    public void updateFeeStructure(FeeStructure structure, int caretakerTutorId, boolean autoChanged) {
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().updateFeeStructure(structure, caretakerTutorId, autoChanged)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(saved -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideProgress();
                    // On update the link callback also needs autoChanged, so a structure that was
                    // already auto-applied doesn't trigger it again.
                    if (autoChanged && saved.getAutoStructure() == AppConstants.YesNo.YES.getValue()) {
                        getMvpView().onFeeStructureLinkEnabled();
                    }
                    getMvpView().onStructureUpdated(saved);
                }, this::onRequestError));
    }

    /**
     * Shared by the batches, EzCredit status and structure saves; the error itself is not shown,
     * only the same message.
     */
    private void onRequestError(Throwable throwable) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideProgress();
        getMvpView().showErrorRes(R.string.something_went_wrong_pay_fee);
    }
}
