// Stand-in for com.google.firebase.components.ComponentContainer (not served): each type's instance, built once by its factory.
package components;

import java.util.HashMap;
import java.util.Map;

public class DependencyContainer {
    private final Map<Class<?>, LazyValue<?>> values = new HashMap<>();

    public void register(Class<?> type, InstanceFactory factory) {
        values.put(type, new LazyValue<>(() -> factory.provideComponent(this)));
    }

    /** The instance registered for type, or null when none is. */
    public <T> T get(Class<T> type) {
        LazyValue<?> value = values.get(type);
        return value == null ? null : type.cast(value.get());
    }
}
