package app.core.main.di.component;

import co.valmera.app.di.component.DaggerServiceComponent;

/**
 * Entry point of the service graph that Dagger generates for ServiceComponent.
 */
public final class AppComponentBuilder2 {
    private AppComponentBuilder2() {
    }

    public static DaggerServiceComponent.Builder builder() {
        return DaggerServiceComponent.builder();
    }
}
