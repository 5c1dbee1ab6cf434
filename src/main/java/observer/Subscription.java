/*
 * Adapts a Consumer into a DisposableObserver. Each onNext passes the value to the consumer,
 * errors go to the global RxJava handler and completion is ignored. Disposing through the base
 * class stops delivery.
 */
package observer;

import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/** An Observer that is also a Disposable: passes each value to a Consumer until disposed. */
public final class Subscription<T> extends DisposableObserver<T> {
    public final Consumer<? super T> consumer;

    public Subscription(Consumer<? super T> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onNext(T value) {
        try {
            consumer.accept(value);
        } catch (Throwable e) {
            // Checked exceptions are wrapped in a RuntimeException and unchecked ones are rethrown
            // as they are, so a failing consumer throws back into the emitter instead of reaching
            // onError.
            throw Exceptions.propagate(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        // With no error consumer supplied, errors go to the global RxJavaPlugins handler.
        RxJavaPlugins.onError(e);
    }

    @Override
    public void onComplete() {
    }
}
