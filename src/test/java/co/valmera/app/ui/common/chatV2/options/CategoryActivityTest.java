/*
 * Drives the category sheet hosted by CategoryActivity against the served backend as a logged-in
 * student. Each test opens the activity, finds the sheet by its fragment tag and waits for the
 * server's two top categories before acting. The helpers lay out the sheet's list and click rows
 * by their visible name. The first test walks a category down to a sub-category and checks the
 * recorded join and the dialog. The second checks that Next with nothing ticked records no join
 * and leaves the selection empty.
 */
package co.valmera.app.ui.common.chatV2.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;
import shared.app.main.ui.common.chatv2.options.CategoriesSheet;

/**
 * Community categories as the student's home opens them: the server's top categories show, a
 * ticked category with sub-categories leads to those, a ticked sub-category is joined on the
 * server and the thank-you dialog shows; Next with nothing ticked shows the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest extends ServedTest {
    /**
     * Runs before every test, so the screen opens with a student session and the categories and
     * joins are served for that user.
     */
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.STUDENT);
    }

    /**
     * Lays out the sheet's list through Shown.laidOut so its rows exist as children; without a
     * layout the RecyclerView has no children and tick would click nothing.
     */
    private static RecyclerView rows(CategoriesSheet sheet) {
        return Shown.laidOut(sheet.getView().findViewById(R.id.rv_categories));
    }

    /**
     * Clicks every attached row whose name text equals the given name. Only rows currently laid
     * out as children are searched, so a name off screen is never ticked, and a name shown on two
     * rows is clicked twice.
     */
    private static void tick(CategoriesSheet sheet, String name) {
        RecyclerView list = rows(sheet);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_category_name)).getText().toString().equals(name)) row.performClick();
        }
    }

    @Test
    public void joinsTheTickedCommunity() throws InterruptedException {
        CategoryActivity screen = Backend.open(CategoryActivity.class, new Intent());
        CategoriesSheet sheet = (CategoriesSheet) screen.getSupportFragmentManager().findFragmentByTag("OptionsBottomSheet");
        // The sheet loads asynchronously, so rows are counted only once its category list holds
        // the server's two entries.
        Backend.await(() -> sheet.getCategories().size() == 2);
        assertEquals(2, rows(sheet).getChildCount());

        tick(sheet, "Competitive exams");
        sheet.getView().findViewById(R.id.b_next).performClick();
        // Next replaces the list with the ticked category's sub-categories; waiting until the
        // first name changes keeps tick from clicking a row of the old list.
        Backend.await(() -> sheet.getCategories().size() == 2 && sheet.getCategories().get(0).getName().equals("JEE aspirants"));
        tick(sheet, "JEE aspirants");
        sheet.getView().findViewById(R.id.b_next).performClick();

        // The join reaches the server asynchronously, so the test waits for a recorded join before
        // reading categoryIds, which must be an array holding one id only.
        Backend.await(() -> !server.list("chatCategoryJoins").isEmpty());
        JsonObject join = server.list("chatCategoryJoins").get(0);
        assertEquals("[12503]", join.get("categoryIds").toString());
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nextWithNothingTickedIsRefused() throws InterruptedException {
        CategoryActivity screen = Backend.open(CategoryActivity.class, new Intent());
        CategoriesSheet sheet = (CategoriesSheet) screen.getSupportFragmentManager().findFragmentByTag("OptionsBottomSheet");
        Backend.await(() -> sheet.getCategories().size() == 2);
        // Counts the joins already recorded, so the later comparison proves that the refused Next
        // sent nothing.
        int joins = server.list("chatCategoryJoins").size();
        sheet.getView().findViewById(R.id.b_next).performClick();
        assertEquals(screen.getString(R.string.select_atleast_one_category), ShadowToast.getTextOfLatestToast());
        assertEquals(joins, server.list("chatCategoryJoins").size());
        assertTrue(sheet.getSelected().isEmpty());
    }
}
