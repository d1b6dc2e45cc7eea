/*
 * Gives the create-test type step the organization settings held by the data manager. It sends no
 * requests and keeps no state of its own.
 */
package shared.app.main.ui.tutor.createtest.testtype;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The test-type step's presenter: gives the org's settings (e.g. the practice test tag message).
 */
public class TestTypePresenter<V extends TestTypeView> extends BasePresenter<V> {

    @Inject
    public TestTypePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                             CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The org's settings as stored at login; null when none are stored. */
    public OrganizationDetails getSettings() {
        // Read from the data manager on each call rather than cached here, so the value is
        // whatever is stored at that moment.
        return getDataManager().getOrganizationDetails();
    }
}
