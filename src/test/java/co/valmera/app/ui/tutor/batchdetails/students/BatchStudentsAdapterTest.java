/*
 * Unit-checks which row actions BatchStudentsAdapter offers for each row type, using an empty
 * list. Current-student rows show the options sheet only while students can be managed and the
 * batch is not an online course. Join-request rows show accept and decline only while students can
 * be managed. Neither row type ever offers the other type's actions.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Current-student rows offer the options sheet only to users who may manage students and never
 * for online courses; join-request rows offer accept/decline only to users who may manage.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchStudentsAdapterTest {

    /**
     * The rows list stays empty, because only the type and the flags decide what is offered.
     */
    private static BatchStudentsAdapter adapter(int type) {
        return new BatchStudentsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), type);
    }

    @Test
    public void currentRowsShowOptionsOnlyWhenManageableAndNotOnlineCourse() {
        BatchStudentsAdapter current = adapter(BatchStudentsAdapter.TYPE_CURRENT);
        // The defaults, manageable and not an online course, give current rows their options.
        assertTrue(current.showsOptions());
        assertFalse(current.showsJoinActions());
        current.setOnlineCourse(true);
        assertFalse(current.showsOptions());
        // The online-course flag is cleared again before the manage flag is turned off, so each
        // false result has a single cause.
        current.setOnlineCourse(false);
        current.setCanManageStudents(false);
        assertFalse(current.showsOptions());
    }

    @Test
    public void requestRowsShowJoinActionsOnlyWhenManageable() {
        BatchStudentsAdapter requested = adapter(BatchStudentsAdapter.TYPE_REQUESTED);
        assertTrue(requested.showsJoinActions());
        assertFalse(requested.showsOptions());
        // Taking away the manage right hides accept and decline on request rows.
        requested.setCanManageStudents(false);
        assertFalse(requested.showsJoinActions());
    }
}
