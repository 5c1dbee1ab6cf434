// Stand-in for com.google.firebase.inject.Provider (not served): only the members this app calls.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
