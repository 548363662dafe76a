/*
 * Keeps one shared, serialized PublishSubject as the bus, plus a CompositeDisposable of
 * subscriptions for each owner. register subscribes a consumer to one event class, delivered on
 * the main thread. unregister disposes all of an owner's subscriptions at once. Events posted
 * before a subscription are not replayed to it.
 */
package com.calnelor.video.utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

/** Event bus: events posted to bus reach, on the main thread, every owner registered for their class. */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * toSerialized lets several threads call onNext at the same time.
     */
    public final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> owners = new HashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    /**
     * Owners are HashMap keys compared by equals and hashCode, and the map keeps each owner until
     * unregister is called.
     */
    public synchronized <T> void register(Object owner, Class<T> eventType, Consumer<T> consumer) {
        CompositeDisposable disposables = owners.get(owner);
        if (disposables == null) {
            owners.put(owner, disposables = new CompositeDisposable());
        }
        // ofType also passes instances of subclasses of eventType.
        disposables.add(bus.ofType(eventType).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer));
    }

    public synchronized void unregister(Object owner) {
        CompositeDisposable disposables = owners.remove(owner);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
