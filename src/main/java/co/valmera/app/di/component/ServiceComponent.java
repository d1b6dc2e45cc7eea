package co.valmera.app.di.component;

import co.valmera.app.cloudmessaging.handle.FcmMessagingService;
import co.valmera.app.di.PerService;
import co.valmera.app.di.module.SendNoticeModule;

import dagger.Component;
import edu.app.core.di.component.AppComponent;

/**
 * The graph of the app's background services, built on the application graph; Dagger generates
 * DaggerServiceComponent from it.
 */
@PerService
@Component(dependencies = AppComponent.class, modules = SendNoticeModule.class)
public interface ServiceComponent {
    void inject(FcmMessagingService service);
}
