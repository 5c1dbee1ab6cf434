// Stand-in for com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore (not served): only the members this app calls.
package com.google.android.datatransport.runtime.scheduling.persistence;

public class SQLiteEventStore {
    public interface Function<T, U> {
        U apply(T input);
    }
}
