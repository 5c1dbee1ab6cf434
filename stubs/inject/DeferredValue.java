// Stand-in for com.google.firebase.inject.Deferred (not served): only the members this app calls.
package inject;

public interface DeferredValue<T> {
    interface Handler<T> {
        /** Called with the provider once the deferred value is there. */
        void handleEvent(ValueProvider<T> provider);
    }
}
