/*
 * The contract a credit presenter drives: it hands the screen a page of history with the balance
 * text and the user's id and name, and asks it for the hosting activity.
 */
package common.app.core.ui.screens.credits;

import android.app.Activity;

import java.util.ArrayList;

import co.valmera.app.data.model.credit.CreditsHistory;

import core.app.main.ui.base.CouponHelpView;

/**
 * The coin management screen as its presenter sees it.
 */
public interface CreditManagementView extends CouponHelpView {

    /** A page of the coin history with the balance (a plain integer as text). */
    void showCreditHistory(String amount, ArrayList<CreditsHistory> items);

    void setUserDetails(int userId, String name);

    Activity getBaseActivity();
}
