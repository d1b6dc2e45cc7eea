/*
 * Checks SmsRechargePresenter.hasPermission against the user type and premium type kept in the
 * application's DataManager. setUp hands the presenter that same DataManager, so each setter call
 * in the test changes what the next hasPermission call reads.
 */
package co.valmera.app.ui.tutor.smsrecharge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import io.reactivex.disposables.CompositeDisposable;

@RunWith(RobolectricTestRunner.class)
public class SmsRechargePresenterTest {
    private DataManager dataManager;
    private SmsRechargePresenter<SmsRechargeView> presenter;

    @Before
    public void setUp() {
        // Uses the application's own repository, so the presenter reads the values this test
        // writes.
        dataManager = ((ValmeraApplication) RuntimeEnvironment.getApplication()).userRepository;
        dataManager.setUserId(3001);
        presenter = new SmsRechargePresenter<>(dataManager, new SchedulerProvider(), new CompositeDisposable());
    }

    /**
     * Only a tutor with premium type "premium" passes. "faculty" is refused, and students and
     * parents are refused even with "premium".
     */
    @Test
    public void creditsAreBoughtByTheTutorNotByFacultyWithoutPermissionOrOthers() {
        dataManager.setUserType(AppConstants.UserRole.TUTOR.getValue());
        dataManager.setPremiumType("premium");
        assertTrue(presenter.hasPermission());

        dataManager.setPremiumType("faculty");
        assertFalse(presenter.hasPermission());

        dataManager.setPremiumType("premium");
        dataManager.setUserType(AppConstants.UserRole.STUDENT.getValue());
        assertFalse(presenter.hasPermission());
        dataManager.setUserType(AppConstants.UserRole.PARENT.getValue());
        assertFalse(presenter.hasPermission());
    }
}
