/*
 * Callbacks from FeeRecordPresenter to the fee record screens. After a save, the presenter calls
 * onRecordAdded for new records only and then finishWithSuccess. After a delete, it calls
 * onRecordDeleted and then finishWithSuccess. Bank details in a save answer lead to
 * showBankDetails instead of either.
 */
package base.shared.app.ui.tutor.fees.record;

import app.core.main.ui.tutor.fees.bank.BankDetails;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * The fee record screens as their presenter sees them. The record form uses the structures and
 * fee settings callbacks; the instalments screen the record and instalment ones. Each screen
 * overrides only its own, so all do nothing by default.
 */
public interface FeeRecordView extends CouponHelpView {
    default void closeScreen() {
    }

    /** The tutor's fee structures arrived, so the structure picker can open. */
    default void onFeeStructuresFetched() {
    }

    /** The fee settings with the EzCredit state arrived. */
    default void onFeeSettingsFetched(FeeSettingsModel feeSettings) {
    }

    /**
     * Sent when loading a saved record's instalments fails.
     */
    default void onFeeRecordError() {
    }

    default void onRecordAdded() {
    }

    default void onRecordDeleted() {
    }

    /** The record was saved or deleted: the screen closes with RESULT_OK. */
    default void finishWithSuccess() {
    }

    /** A saved record's instalments arrived from the server. */
    default void onInstalmentsLoaded() {
    }

    /**
     * Called once newly loaded fee settings have stored their tax percent, so the presenter's
     * getTaxPercent returns the current value.
     */
    default void refreshInstalments() {
    }

    /** The record cannot be saved until the tutor adds bank details. */
    default void showBankDetails(BankDetails bankDetails) {
    }
}
