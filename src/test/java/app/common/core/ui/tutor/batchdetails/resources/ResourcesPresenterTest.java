/*
 * Checks two things on the batch resources presenter: how it turns duration strings into clock
 * text, and who may manage folders. setUp makes the shared data manager a premium tutor with user
 * id 3001 and builds the presenter on it. The folder rule therefore reads role, premium type and
 * id from that shared state, and changing them mid-test changes what canManageFolders answers.
 * Batches and co-owner settings are built from minimal JSON with Gson, carrying only the one field
 * the rule reads.
 */
package app.common.core.ui.tutor.batchdetails.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import io.reactivex.disposables.CompositeDisposable;

@RunWith(RobolectricTestRunner.class)
public class ResourcesPresenterTest {
    private DataManager dataManager;
    private ResourcesPresenter<ResourcesView> presenter;

    @Before
    public void setUp() {
        // The presenter gets the application's own data manager, so the setters below decide its
        // answers.
        dataManager = ((ValmeraApplication) RuntimeEnvironment.getApplication()).userRepository;
        dataManager.setUserId(3001);
        dataManager.setUserType(AppConstants.UserRole.TUTOR.getValue());
        dataManager.setPremiumType("premium");
        presenter = new ResourcesPresenter<>(dataManager, new SchedulerProvider(), new CompositeDisposable());
    }

    /**
     * Only ownerId is set, and comparing it with user id 3001 decides ownership; every other field
     * keeps its Gson default.
     */
    private static BatchList batchOwnedBy(int ownerId) {
        return new Gson().fromJson("{\"ownerId\":" + ownerId + "}", BatchList.class);
    }

    private static BatchCoownerSettings resourcePermission(int flag) {
        return new Gson().fromJson("{\"resourceManagementPermission\":" + flag + "}", BatchCoownerSettings.class);
    }

    @Test
    public void formatsIsoDurationsAsClock() {
        // An hour part appears only when present, and then the minutes are padded to two digits:
        // PT1H2M3S gives 1:02:03, while PT4M13S gives 4:13. A string not in ISO form, such as
        // 12:30, comes back unchanged.
        assertEquals("4:13", presenter.formatDuration("PT4M13S"));
        assertEquals("1:02:03", presenter.formatDuration("PT1H2M3S"));
        assertEquals("0:45", presenter.formatDuration("PT45S"));
        assertEquals("2:00:00", presenter.formatDuration("PT2H"));
        assertEquals("12:30", presenter.formatDuration("12:30"));
    }

    @Test
    public void batchFoldersAreManagedByOwnerOrCoownerWithPermission() {
        presenter.setBatch(batchOwnedBy(3001));
        assertTrue(presenter.canManageFolders());

        // With another owner, access rests on the co-owner settings: a NO permission denies it and
        // a YES permission grants it.
        presenter.setBatch(batchOwnedBy(42));
        assertFalse(presenter.canManageFolders());
        presenter.setCoownerSettings(resourcePermission(AppConstants.YesNo.NO.getValue()));
        assertFalse(presenter.canManageFolders());
        presenter.setCoownerSettings(resourcePermission(AppConstants.YesNo.YES.getValue()));
        assertTrue(presenter.canManageFolders());
    }

    @Test
    public void freeMaterialFoldersAreTheAdminsOnly() {
        // No batch is set here, and the premium tutor from setUp may manage folders. A faculty
        // premium type, or a student role, takes that away, and a student also loses editing.
        assertTrue(presenter.canManageFolders());
        dataManager.setPremiumType("faculty");
        assertFalse(presenter.canManageFolders());
        dataManager.setPremiumType("premium");
        dataManager.setUserType(AppConstants.UserRole.STUDENT.getValue());
        assertFalse(presenter.canManageFolders());
        assertFalse(presenter.isEditingAllowed());
    }
}
