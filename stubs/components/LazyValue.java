// Stand-in for com.google.firebase.components.Lazy (not served): a value computed on the first get, then kept.
package components;

import inject.ValueProvider;

public class LazyValue<T> implements ValueProvider<T> {
    private ValueProvider<T> provider;
    private T value;

    public LazyValue(ValueProvider<T> provider) {
        this.provider = provider;
    }

    @Override
    public synchronized T get() {
        if (provider != null) {
            value = provider.get();
            provider = null;
        }
        return value;
    }
}
