/*
 * The root Dagger component, built from AppModule, injects the application and hands dependent
 * graphs the shared objects through its provision methods. Singleton-scoped providers resolve to
 * one instance for this component's life. Unscoped ones, such as the CompositeDisposable, are
 * created again on every call.
 */
package edu.app.core.di.component;

import android.app.Application;
import android.content.Context;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.env.BuildEnvironment;

import javax.inject.Singleton;

import app.common.rx.SchedulerProvider;
import dagger.Component;
import edu.app.core.di.module.AppModule;
import edu.app.core.ui.base.offline.download.DataRepository;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The application's graph; the activity and service graphs depend on what it exposes.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(ValmeraApplication application);

    Application application();

    Context context();

    DataManager dataManager();

    SchedulerProvider schedulerProvider();

    BuildEnvironment buildEnvironment();

    CompositeDisposable compositeDisposable();

    DataRepository dataRepository();

    app.main.core.data.analytics.uxcam.UxCamHelper uxCamHelper();
}
