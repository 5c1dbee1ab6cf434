// Stand-in for com.google.firebase.components.ComponentFactory (not served): only the members this app calls.
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
