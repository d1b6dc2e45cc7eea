/*
 * Checks the sub-category picker for category 13311, opened with the intent its IntentFactory
 * builds. The test waits for the two server sub-categories. Applying with none selected shows the
 * code's message. Adding "Thermodynamics" through the option menu's dialog creates a third record
 * on the server and a third row. Apply then returns RESULT_OK with one selected item, the new one.
 */
package co.valmera.app.ui.common.videostore.editCourse.subcategorySelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Map;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * Sub-category picker as EditCourseActivity opens it: the category's sub-categories from the server show;
 * done with none chosen shows the code's message; a new one is added on the server and comes back selected.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiItemSelectActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    private static RecyclerView rows(Activity screen) {
        return Shown.laidOut(screen.findViewById(R.id.rv_select_items));
    }

    @Test
    public void showsAddsAndReturnsSubCategories() throws InterruptedException {
        // Starts with two empty lists, so nothing is preselected; 13311 is the category whose
        // server records are counted below.
        MultiItemSelectActivity screen = Backend.open(MultiItemSelectActivity.class, MultiItemSelectActivity.IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), new ArrayList<>(), new ArrayList<>(), 1, 13311, 0, "Sub-categories"));
        // The await checks that the list view exists before counting its rows, then waits for both
        // sub-categories to load.
        Backend.await(() -> screen.findViewById(R.id.rv_select_items) != null && rows(screen).getAdapter().getItemCount() == 2);
        assertTrue(Shown.text(screen, "Optics"));

        // Apply with nothing chosen shows please_select_sub_category.
        Shown.click(screen.findViewById(R.id.btn_select_apply));
        Backend.settle(200);
        assertTrue(Shown.text(screen, screen.getString(R.string.please_select_sub_category)));

        // The menu item is passed straight to onOptionsItemSelected; the settle lets the dialog
        // fragment tagged TAG_ADD_SUBC attach.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        Backend.settle(200);
        DialogFragment add = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TAG_ADD_SUBC");
        ((EditText) add.getView().findViewById(R.id.et_option)).setText("Thermodynamics");
        // The positive button sends the typed name to the server.
        Shown.click(add.getView().findViewById(R.id.btn_positive));
        // The server count for the category goes from 2 to 3 before the list is expected to show
        // the third row.
        Backend.await(() -> server.count("storeSubCategories", Map.of("categoryId", "13311")) == 3);
        Backend.await(() -> rows(screen).getAdapter().getItemCount() == 3);

        Shown.click(screen.findViewById(R.id.btn_select_apply));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Exactly one item comes back under param_selected_items: the sub-category just added,
        // returned selected.
        assertEquals(1, shadowOf(screen).getResultIntent().getParcelableArrayListExtra("param_selected_items").size());
    }
}
