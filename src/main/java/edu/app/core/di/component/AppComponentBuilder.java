package edu.app.core.di.component;

/**
 * Entry point of the application graph that Dagger generates for AppComponent.
 */
public final class AppComponentBuilder {
    private AppComponentBuilder() {
    }

    public static DaggerAppComponent.Builder builder() {
        return DaggerAppComponent.builder();
    }
}
