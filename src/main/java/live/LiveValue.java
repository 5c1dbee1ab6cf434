/*
 * Thin wrapper over a BehaviorSubject. setValue pushes into it, getValue returns its latest value
 * or null before any set, and each subscription is forwarded straight to the subject.
 */
package live;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * An Observable that holds a current value: a new subscriber gets the current value, if one was
 * set, then every value passed to setValue, on the caller's thread.
 */
public final class LiveValue<T> extends Observable<T> {
    public final BehaviorSubject<T> subject = BehaviorSubject.create();

    public T getValue() {
        return subject.getValue();
    }

    public void setValue(T value) {
        // RxJava 3 subjects reject null with a NullPointerException, so null cannot be set.
        subject.onNext(value);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        subject.subscribe(observer);
    }
}
