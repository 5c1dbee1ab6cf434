package live;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An Observable that holds a current value. A new subscriber gets the current value, if one was
 * set, and every subscriber gets each value passed to setValue, on the caller's thread.
 */
public final class LiveValue<T> extends Observable<T> {
    public final CopyOnWriteArrayList<Observer<? super T>> observers = new CopyOnWriteArrayList<>();
    public volatile T value;

    public T getValue() {
        return value;
    }

    public synchronized void setValue(T value) {
        this.value = value;
        for (Observer<? super T> observer : observers) {
            observer.onNext(value);
        }
    }

    @Override
    protected synchronized void subscribeActual(Observer<? super T> observer) {
        observer.onSubscribe(Disposable.fromRunnable(() -> observers.remove(observer)));
        observers.add(observer);
        if (value != null) {
            observer.onNext(value);
        }
    }
}
