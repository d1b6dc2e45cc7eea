/*
 * Relays each sent object to whoever is subscribed at that moment; nothing is buffered or replayed
 * for later subscribers.
 */
package edu.app.core.rx.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * An app-wide event bus (session expiry, deep links, tracking).
 */
public class RxSubject {
    private final PublishSubject<Object> subject = PublishSubject.create();

    public void send(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> toObservable() {
        return subject;
    }
}
