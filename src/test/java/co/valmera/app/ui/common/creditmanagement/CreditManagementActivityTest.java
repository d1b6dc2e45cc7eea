/*
 * Opens the tutor's coin screen from the home drawer, waits for the served balance of 70 and two
 * history entries, then redeems coins through the SMS sheet. The sheet is found by its fragment
 * tag after the Redeem tap. A request above the balance is stopped by the field's error. A valid
 * one is recorded on the server, closes the sheet and lowers the presenter's balance. Finally the
 * first menu option starts the info screen.
 */
package co.valmera.app.ui.common.creditmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.common.creditmanagement.info.CreditInfoActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The tutor's coins (their drawer item): balance and history from the server, redeeming some for SMS, the info screen. */
@RunWith(RobolectricTestRunner.class)
public class CreditManagementActivityTest extends ServedTest {
    @Test
    public void showsBalanceAndHistoryThenRedeemsCoinsForSms() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        CreditManagementActivity screen = Backend.open(CreditManagementActivity.class,
                Backend.fromDrawer(co.valmera.app.ui.tutor.home.HomeActivity.class, "Coins"));
        Backend.await(() -> screen.adapter.getItemCount() == 2);
        assertEquals("70", screen.txtNumCredits.getText().toString());
        assertEquals(View.GONE, screen.layoutNoCredits.getVisibility());
        // Measuring and laying out the list creates its rows, so the first child's action text can
        // be read.
        screen.recyclerCredits.measure(0, 0);
        screen.recyclerCredits.layout(0, 0, 1000, 2000);
        TextView action = screen.recyclerCredits.getChildAt(0).findViewById(R.id.tv_action);
        assertEquals("Created a test", action.getText().toString()); // newest first

        screen.findViewById(R.id.txt_redeem).performClick();
        // The sheet is added through the fragment manager, which commits asynchronously; settling
        // lets it attach before it is looked up by tag.
        Backend.settle(100);
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("SmsRechargeBottomSheet");
        EditText coins = sheet.requireView().findViewById(R.id.et_coins);
        coins.setText("500"); // more than the balance: the sheet's own message, nothing sent
        sheet.requireView().findViewById(R.id.tv_redeem).performClick();
        // The error text is formatted with the current balance of 70, the most that can be
        // redeemed.
        assertEquals(screen.getString(R.string.enter_coins_to_redeem, 70), coins.getError().toString());
        coins.setText("30");
        sheet.requireView().findViewById(R.id.tv_redeem).performClick();
        // The redemption is sent asynchronously, so the test waits for a stored recharge of 30
        // units; anyMatch tolerates other recharges in the store.
        Backend.await(() -> server.list("smsRecharges").stream().anyMatch(r -> r.get("units").getAsInt() == 30));
        Backend.await(() -> screen.getSupportFragmentManager().findFragmentByTag("SmsRechargeBottomSheet") == null);
        // 70 - 30 = 40: the presenter's balance drops by the redeemed amount.
        assertEquals(40, screen.presenter.getCredits());

        shadowOf(screen).clickMenuItem(R.id.option_1);
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreditInfoActivity.class.getName(), info.getComponent().getClassName());
    }
}
