/*
 * In-app event bus that passes socket events from the sender to anyone subscribed to the
 * observable.
 */
package co.valmera.app.data.model.chatV2.events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The bus that socket events travel on inside the app.
 */
public class SocketEventRxBus {
    /**
     * A PublishSubject does not replay, so a subscriber gets only events sent after it subscribed.
     */
    private final PublishSubject<Object> bus = PublishSubject.create();

    public void send(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
