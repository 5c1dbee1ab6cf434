package observer;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Passes each value to a Consumer until disposed; disposing also ends the upstream subscription.
 * A Consumer that throws ends the subscription and goes to RxJavaPlugins.onError.
 */
public final class Subscription<T> implements Observer<T>, Disposable {
    public final Consumer<? super T> consumer;
    public volatile Disposable upstream;
    public volatile boolean disposed;

    public Subscription(Consumer<? super T> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
        if (disposed) {
            d.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        if (disposed) {
            return;
        }
        try {
            consumer.accept(t);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        dispose();
        RxJavaPlugins.onError(new OnErrorNotImplementedException(e));
    }

    @Override
    public void onComplete() {
        disposed = true;
    }

    @Override
    public void dispose() {
        disposed = true;
        Disposable d = upstream;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
