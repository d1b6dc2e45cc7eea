/*
 * Wraps the RxJava io scheduler and the Android main-thread scheduler behind instance methods of
 * one injected singleton, so presenters ask it instead of the static factories.
 */
package app.common.rx;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the presenters run their calls on: network and disk work on io, results on ui.
 */
@Singleton
public class SchedulerProvider {

    @Inject
    public SchedulerProvider() {
    }

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
