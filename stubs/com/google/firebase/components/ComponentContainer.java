// Stand-in for com.google.firebase.components.ComponentContainer (not served): each type's instance, built once by its factory.
package com.google.firebase.components;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase declares this as an interface without register; here it is a class backed by a map.
 */
public class ComponentContainer {
    private final Map<Class<?>, Lazy<?>> values = new HashMap<>();

    public void register(Class<?> type, ComponentFactory<?> factory) {
        values.put(type, new Lazy<>(() -> factory.create(this)));
    }

    /** The instance registered for type, or null when none is. */
    public <T> T get(Class<T> type) {
        Lazy<?> value = values.get(type);
        return value == null ? null : type.cast(value.get());
    }
}
