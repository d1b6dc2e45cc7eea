package app.main.core.di.component;

import app.main.core.di.PerActivity;
import app.main.core.di.module.ActivityModule;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.splash.KSplashActivity;
import dagger.Component;
import edu.app.core.di.component.AppComponent;

/**
 * The activity graph: one inject method for each screen that injects itself.
 */
@PerActivity
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityInjector {
    void inject(BaseActivity activity);

    void inject(KSplashActivity activity);

    void inject(co.valmera.app.ui.common.settings.SettingsActivity activity);

    void inject(co.valmera.app.ValmeraBuildInfo activity);

    void inject(co.valmera.app.ui.common.deeplink.DeepLinkActivity activity);

    void inject(co.valmera.app.ui.common.deeplink.NotificationLandingActivity activity);

    void inject(co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity activity);

    void inject(co.valmera.app.ui.common.otp.OtpActivity activity);

    void inject(co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity activity);

    void inject(co.valmera.app.ui.common.signup.SignUpActivityV2 activity);

    void inject(co.valmera.app.ui.common.loginV2.OtpFragment fragment);

    void inject(co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity activity);

    void inject(co.valmera.app.ui.live.GoLiveActivity activity);

    void inject(co.valmera.app.ui.common.zoom.ZoomWebViewActivity activity);
}
