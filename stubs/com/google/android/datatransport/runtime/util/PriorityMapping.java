// Stand-in for com.google.android.datatransport.runtime.util.PriorityMapping (not served): only the members this app calls.
package com.google.android.datatransport.runtime.util;

import com.google.android.datatransport.Priority;

public final class PriorityMapping {
    private PriorityMapping() {
    }

    /** The priority stored as value (its ordinal). */
    public static Priority valueOf(int value) {
        // An unknown value throws ArrayIndexOutOfBoundsException here; the library throws
        // IllegalArgumentException.
        return Priority.values()[value];
    }
}
