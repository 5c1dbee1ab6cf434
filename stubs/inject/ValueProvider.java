// Stand-in for com.google.firebase.inject.Provider (not served): only the members this app calls.
package inject;

public interface ValueProvider<T> {
    T get();
}
