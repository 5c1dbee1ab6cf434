// Stand-in for com.google.firebase.inject.Deferred (not served): only the members this app calls.
package com.google.firebase.inject;

/**
 * Firebase's Deferred declares whenAvailable(handler); this one declares no method.
 */
public interface Deferred<T> {
    interface DeferredHandler<T> {
        /** Called with the provider once the deferred value is there. */
        void handle(Provider<T> provider);
    }
}
