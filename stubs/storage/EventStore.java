// Stand-in for com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore (not served): only the members this app calls.
package storage;

public interface EventStore {
    interface Function<T, U> {
        U apply(T input);
    }
}
