/*
 * Lets Dagger fill the injected members of five background services from what AppComponent exposes
 * and from the Service that SendNoticeModule provides. The builder needs both an AppComponent and
 * a SendNoticeModule instance, because the module takes its Service in its constructor. Bindings
 * scoped @PerService live as long as the built component.
 */
package co.valmera.app.di.component;

import co.valmera.app.di.PerService;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService;
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService;
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.SendNewNoticeService;

import dagger.Component;
import edu.app.core.di.component.AppComponent;

/**
 * The graph of the app's background services, built on the application graph; Dagger generates
 * DaggerServiceComponent from it.
 */
@PerService
@Component(dependencies = AppComponent.class, modules = SendNoticeModule.class)
public interface ServiceComponent {
    void inject(SubscriberUpdateService service);

    void inject(UtmUpdateService service);

    void inject(SendNewNoticeService service);

    void inject(co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsService service);

    void inject(co.valmera.app.cloudmessaging.handle.FcmMessagingService service);
}
