/*
 * Opens the coin info screen as a tutor twice. The first time the served info fills the list with
 * three ways to earn and sets the terms text. After the stored record is deleted, the second open
 * gets nothing back and the activity finishes itself instead of showing an empty screen.
 */
package co.valmera.app.ui.common.creditmanagement.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** Ways to earn coins and the terms, as the server holds them for the org; none held: the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class CreditInfoActivityTest extends ServedTest {
    @Test
    public void showsTheWaysToEarnAndTheTermsThenClosesWhenTheServerHasNone() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        CreditInfoActivity screen = Backend.open(CreditInfoActivity.class, new Intent());
        Backend.await(() -> screen.adapter.getItemCount() == 3);
        assertTrue(screen.tv_credit_terms.getText().toString().startsWith("Coins are credited"));

        // Removes the org's info record so the second open receives none.
        server.delete("creditInfo", "6301");
        CreditInfoActivity none = Backend.open(CreditInfoActivity.class, new Intent());
        // Finishing follows the asynchronous response, so it is awaited rather than checked at
        // once.
        Backend.await(none::isFinishing);
    }
}
