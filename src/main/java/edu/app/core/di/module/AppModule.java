/*
 * Supplies the application object under both its Application and Context types, a Retrofit-backed
 * ApiService, and a fresh CompositeDisposable for each request. Only the ApiService is
 * singleton-scoped, so the HTTP client and the Retrofit instance are built once for the graph's
 * life. The base URL is fixed at that moment from the BuildEnvironment the graph injects.
 */
package edu.app.core.di.module;

import android.app.Application;
import android.content.Context;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.network.ApiService;
import co.valmera.app.data.network.env.BuildEnvironment;
import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application-wide objects: the application itself and the server's API client, whose base
 * URL is the selected environment's.
 */
@Module
public class AppModule {
    private final ValmeraApplication application;

    public AppModule(ValmeraApplication application) {
        this.application = application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    @Provides
    Context provideContext() {
        return application;
    }

    @Provides
    @Singleton
    ApiService provideApiService(BuildEnvironment environment) {
        // Connecting and reading each give up after 30 seconds; the write and call timeouts keep
        // OkHttp's defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(environment.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * This provider is unscoped, so each injection gets its own container, and disposing one
     * holder's subscriptions leaves the others untouched.
     */
    @Provides
    CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }
}
