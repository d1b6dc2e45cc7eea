/*
 * Hands Dagger the Service given to the constructor, so a service graph injects the service it was
 * built for.
 */
package co.valmera.app.di.module;

import android.app.Service;

import dagger.Module;
import dagger.Provides;

/**
 * The service that a service graph belongs to.
 */
@Module
public class SendNoticeModule {
    private final Service service;

    public SendNoticeModule(Service service) {
        this.service = service;
    }

    @Provides
    Service provideService() {
        return service;
    }
}
