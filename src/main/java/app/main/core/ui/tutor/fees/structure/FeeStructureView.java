/*
 * Callbacks of the fee structure form and its instalments screen, all empty by default so each
 * screen overrides only those it handles. For a save, onAddFeeStructure comes first, then
 * onFeeStructureLinkEnabled when the structure is auto-applied, then the saved or updated
 * structure.
 */
package app.main.core.ui.tutor.fees.structure;

import co.valmera.app.data.model.batch.list.GetBatchesModel;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import core.app.main.ui.base.CouponHelpView;

/**
 * The fee structure screens as their presenter sees them. The structure form uses the batches,
 * tax and fee settings callbacks; the instalments screen the saved ones. Each screen overrides
 * only its own, so all do nothing by default.
 */
public interface FeeStructureView extends CouponHelpView {
    /**
     * Arrives after progress is hidden, with the fee batches wrapped as a BatchesModel.
     */
    default void onBatchesFetched(GetBatchesModel.BatchesModel batchesModel) {
    }

    /** The tax percent of the fee settings is known (presenter.getTaxValue()). */
    default void loadTaxValue() {
    }

    default void setFeeSettings(FeeSettingsModel feeSettings) {
    }

    default void closeScreen() {
    }

    /** A new structure is about to be saved. */
    default void onAddFeeStructure() {
    }

    default void onStructureUpdated(FeeStructure structure) {
    }

    default void onFeeStructureSaved(FeeStructure structure) {
    }

    /** The saved structure is applied automatically to its batches. */
    default void onFeeStructureLinkEnabled() {
    }
}
