/*
 * Factory builds one bus when the class loads, and getSingleInstance always returns that bus; post
 * pushes an event to every current subscriber of toObservable.
 */
package com.weldatra.sdk.bisbus;

import com.weldatra.sdk.bisbus.entity.BusEvent;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app-wide event bus.
 */
public interface ILibBisBusContract {

    Observable<BusEvent> toObservable();

    void post(BusEvent event);

    class Factory {

        private static final ILibBisBusContract INSTANCE = new ILibBisBusContract() {
            // The serialized wrapper lets post be called from several threads at once; a
            // PublishSubject gives subscribers only the events posted after they subscribe.
            private final Subject<BusEvent, BusEvent> bus = new SerializedSubject<>(PublishSubject.<BusEvent>create());

            @Override
            public Observable<BusEvent> toObservable() {
                return bus;
            }

            @Override
            public void post(BusEvent event) {
                bus.onNext(event);
            }
        };

        public static ILibBisBusContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
