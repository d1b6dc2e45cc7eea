/*
 * Drives coupon details opened by code with editing allowed, checking what the screen shows
 * against the server's coupon records. EARLY500 is shown as the server holds it. Its minimum order
 * value is saved through the sheet, while 0 is refused without a request and leaves the sheet
 * open. Its assigned-courses row and share row start their intents. Tests that change a coupon
 * more deeply, with a decimal value or by making it inactive and deleting it, work on a fresh copy
 * of EARLY500 so the shared record stays as the other tests expect.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing;
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCourses;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * One coupon as the listing opens it (code, editable): the server's details; its minimum order value edited on the
 * server from the sheet; 0 refused with the code's message; the assigned courses open the selected-courses list.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailsTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    private static String text(CouponDetails screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns only after the coupon's name has appeared, so callers can read every field as
     * already loaded.
     */
    private static CouponDetails open() throws Exception {
        CouponDetails screen = Backend.open(CouponDetails.class, new Intent()
                .putExtra("PARAM_COUPON_CODE", "EARLY500").putExtra("PARAM_IS_EDITABLE", true));
        Backend.await(() -> "Early bird".equals(text(screen, R.id.couponName)));
        return screen;
    }

    /**
     * Taps the minimum order row, types the value into the sheet and taps save. The dialog is
     * returned so that a caller can check whether it stayed open.
     */
    private static Dialog minOrderSheet(CouponDetails screen, String value) {
        Shown.click(screen.findViewById(R.id.ll_minimumOrderValue));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.value)).setText(value);
        Shown.click(sheet.findViewById(R.id.tvSave));
        return sheet;
    }

    @Test
    public void showsTheCouponAndSavesItsMinimumOrderValue() throws Exception {
        CouponDetails screen = open();
        assertEquals("EARLY500", text(screen, R.id.couponCode));
        assertEquals("\u20b9500 off", text(screen, R.id.amountLabel));
        assertEquals("ACTIVE", text(screen, R.id.couponStatus));
        assertEquals("2", text(screen, R.id.number_assignedcourses));
        assertEquals("1000", text(screen, R.id.number_minimumOrderValue));

        minOrderSheet(screen, "1500");
        Backend.await(() -> screen.getString(R.string.min_order_value_updated).equals(ShadowToast.getTextOfLatestToast()));
        // The saved value is read straight from the stored coupon, not only from the screen, which
        // updates separately below.
        assertEquals(1500, server.get("coupons", "13101").get("minimumCartValueAllowed").getAsInt());
        Backend.await(() -> "1500".equals(text(screen, R.id.number_minimumOrderValue)));
    }

    @Test
    public void aZeroMinimumOrderValueIsRefused() throws Exception {
        CouponDetails screen = open();
        // Counts this coupon's PATCH lines before the save. The space after the code keeps paths
        // that only start with EARLY500 out of the count.
        long patches = Backend.requests.stream().filter(l -> l.startsWith("PATCH /v1/store/coupons/EARLY500 ")).count();
        Dialog sheet = minOrderSheet(screen, "0");
        // There is no toast or request to wait for on refusal, so the test settles briefly before
        // reading the latest toast.
        Backend.settle(100);
        assertEquals(screen.getString(R.string.min_order_value_not_0), ShadowToast.getTextOfLatestToast());
        assertEquals(patches, Backend.requests.stream().filter(l -> l.startsWith("PATCH /v1/store/coupons/EARLY500 ")).count());
        // The sheet stays open after a refused value, so the value can be corrected.
        assertEquals(true, sheet.isShowing());
    }

    /** A coupon of its own (a copy of EARLY500) given a decimal minimum order value: 10.5 is saved on the server. */
    @Test
    public void aDecimalMinimumOrderValueIsSaved() throws Exception {
        CouponDetails screen = openCopy("HALF1313", "Half offer");

        minOrderSheet(screen, "10.5");
        Backend.await(() -> screen.getString(R.string.min_order_value_updated).equals(ShadowToast.getTextOfLatestToast()));
        // The value is compared as a double within 0.001, which accepts 10.5 however the server
        // stores the number.
        assertEquals(10.5, server.query("coupons", Map.of("code", "HALF1313")).get(0).get("minimumCartValueAllowed").getAsDouble(), 0.001);
    }

    @Test
    public void assignedCoursesOpenTheSelectedCourses() throws Exception {
        CouponDetails screen = open();
        Shown.click(screen.findViewById(R.id.ll_assignedcourses));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponSelectedCourses.class.getName(), next.getComponent().getClassName());
        assertEquals("EARLY500", next.getStringExtra("PARAM_COUPON_CODE"));
    }

    @Test
    public void whatsAppSharesTheCouponsDiscountAndCode() throws Exception {
        CouponDetails screen = open();
        Shown.click(screen.findViewById(R.id.ll_shareWhatsapp));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the start of the shared text is fixed: the discount label, then the code, each
        // followed by a newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("\u20b9500 off\nEARLY500\n"));
    }

    /** Opens the details of a new copy of EARLY500 under code and name, once they show. */
    private static CouponDetails openCopy(String code, String name) throws Exception {
        // The copy's id is removed so that create stores it as a new coupon. The new code and name
        // let the copy be told apart from EARLY500.
        JsonObject copy = server.get("coupons", "13101").deepCopy();
        copy.remove("id");
        copy.addProperty("code", code);
        copy.addProperty("name", name);
        server.create("coupons", copy);
        CouponDetails screen = Backend.open(CouponDetails.class, new Intent()
                .putExtra("PARAM_COUPON_CODE", code).putExtra("PARAM_IS_EDITABLE", true));
        // The name is unique to the copy, so seeing it proves the copy's details loaded rather
        // than some other coupon's.
        Backend.await(() -> name.equals(text(screen, R.id.couponName)));
        return screen;
    }

    /** A coupon of its own (a copy of EARLY500) made inactive from its details, then deleted on the server. */
    @Test
    public void aCouponMadeInactiveIsThenDeleted() throws Exception {
        CouponDetails screen = openCopy("GONE1313", "Old offer");

        // Each action asks for confirmation, so the positive button of the latest alert is clicked
        // to go ahead.
        Shown.click(screen.findViewById(R.id.ll_makeInactive));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> screen.getString(R.string.coupon_inactivated).equals(ShadowToast.getTextOfLatestToast()));
        // The server flag is checked before the screen's status, which updates after the response.
        assertEquals(false, server.query("coupons", Map.of("code", "GONE1313")).get(0).get("isActive").getAsBoolean());
        Backend.await(() -> "INACTIVE".equals(text(screen, R.id.couponStatus)));

        Shown.click(screen.findViewById(R.id.deleteLayout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> server.query("coupons", Map.of("code", "GONE1313")).isEmpty());
        // Deleting leaves the details for the coupon listing, and the deleted toast is awaited
        // after that.
        assertEquals(CouponListing.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Backend.await(() -> screen.getString(R.string.coupon_code_deleted).equals(ShadowToast.getTextOfLatestToast()));
    }
}
