/*
 * Injects its presenter, attaches itself as the presenter's view, and then either starts the
 * logout or closes at once. Injection has to come before onAttach, because the presenter field is
 * empty until then. onDestroy detaches the presenter again.
 */
package co.valmera.app.ui.common.settings;

import android.os.Bundle;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BasePresenter;
import core.app.main.ui.base.CouponHelpView;

/**
 * The settings screen as far as the base screen opens it: with the extra PARAM_LOG_OUT (a
 * session that ended, e.g. after an authenticated=0 push) it logs the user out through the
 * presenter, which clears the stored session and opens the login screen.
 */
public class SettingsActivity extends BaseActivity implements CouponHelpView {

    public static final String PARAM_LOG_OUT = "PARAM_LOG_OUT";

    @Inject
    public BasePresenter<CouponHelpView> presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        // Only the presence of the extra counts; its value is never read.
        if (getIntent() != null && getIntent().hasExtra(PARAM_LOG_OUT)) {
            presenter.logout2(true);
        } else {
            // Opened without the extra, the screen closes without showing anything.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
