/*
 * Opens a coupon's change history with its code and checks the first entry's description and
 * author as the server returns them. The list is laid out at fixed bounds only after both entries
 * have arrived, so that its rows exist as children.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * A coupon's change history (from the coupon list's "view history"): the server's entries, newest
 * first.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponHistoryTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    @Test
    public void showsTheChanges() throws InterruptedException {
        CouponHistory screen = Backend.open(CouponHistory.class, new Intent().putExtra("PARAM_COUPON_CODE", "EARLY500"));
        RecyclerView list = screen.findViewById(R.id.recycler_history);
        // Exactly two entries must arrive before layout, so child 0 is taken from the complete
        // list.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        // Exact 800 by 1600 pixel bounds make the list create its rows without a draw pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        // Child 0 must be the newest change, since entries are listed newest first.
        assertEquals("Usage limit changed to 100", ((TextView) list.getChildAt(0).findViewById(R.id.tv_history_description)).getText().toString());
        assertEquals("Meera Nair", ((TextView) list.getChildAt(0).findViewById(R.id.tv_history_updated_by)).getText().toString());
    }
}
