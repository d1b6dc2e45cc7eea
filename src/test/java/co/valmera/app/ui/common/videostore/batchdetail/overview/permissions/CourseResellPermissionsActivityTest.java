/*
 * Drives CourseResellPermissionsActivity directly with an intent built by its Companion.newIntent.
 * The intent carries a fixed two-item permission list and a mode type. The same open helper serves
 * both tests; only the type changes. The select-mode test reads the result the activity sets on
 * done. The view-mode test reads the latest toast and the visibility of views.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import co.valmera.app.data.model.videostore.overview.ResellPermissionModel;
import co.valmera.stdy.R;
import co.valmera.testing.Shown;

/**
 * Resell permissions as EditCourseActivity opens them: in select mode (type 1) a tap toggles a permission and
 * done returns the chosen ones; in view mode (type 0) a tap only shows the owner's disclaimer.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseResellPermissionsActivityTest {

    /**
     * Builds two permissions with ids 13530 and 13531. setSelected(i) gives the first 0 and the
     * second 1, so "Add content" starts selected and "Change price" does not.
     */
    private static ArrayList<ResellPermissionModel> permissions() {
        ArrayList<ResellPermissionModel> list = new ArrayList<>();
        String[] labels = {"Change price", "Add content"};
        for (int i = 0; i < 2; i++) {
            ResellPermissionModel p = new ResellPermissionModel();
            p.setId(13530 + i);
            p.setLabel(labels[i]);
            p.setSelected(i);
            list.add(p);
        }
        return list;
    }

    /**
     * Lays out the list so its rows exist as child views that can be tapped.
     */
    private static RecyclerView rows(CourseResellPermissionsActivity screen) {
        return Shown.laidOut(screen.findViewById(R.id.rv_course_permissions));
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and list are ready
     * when the test reads them; the final argument is the mode type.
     */
    private static CourseResellPermissionsActivity open(int type) {
        return Robolectric.buildActivity(CourseResellPermissionsActivity.class, CourseResellPermissionsActivity.Companion.newIntent(
                RuntimeEnvironment.getApplication(), 13001, "JEE Physics Crash Course", "Resell permissions", permissions(), type)).setup().get();
    }

    @Test
    public void selectModeReturnsTheChosenPermissions() {
        CourseResellPermissionsActivity screen = open(1);
        assertEquals(2, rows(screen).getAdapter().getItemCount());
        // Tapping row 0 toggles "Change price" on; with "Add content" already selected, two
        // permissions are chosen, which the check below expects.
        Shown.click(rows(screen).getChildAt(0));
        Shown.click(screen.findViewById(R.id.btn_done));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen list comes back as a parcelable list under the key PARAM_PERMISSIONS_LIST.
        ArrayList<ResellPermissionModel> chosen = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("PARAM_PERMISSIONS_LIST");
        assertEquals(2, chosen.size());
    }

    @Test
    public void viewModeTapShowsTheDisclaimer() {
        CourseResellPermissionsActivity screen = open(0);
        // In view mode the done button is GONE, so this screen sets no result.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_done).getVisibility());
        Shown.click(rows(screen).getChildAt(0));
        // The tap shows the owner_change_permission_disclaimer string as a toast instead of
        // toggling the permission.
        assertEquals(screen.getString(R.string.owner_change_permission_disclaimer), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_header).getVisibility());
    }
}
