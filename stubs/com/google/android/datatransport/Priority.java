// Stand-in for com.google.android.datatransport.Priority (not served): only the members this app calls.
package com.google.android.datatransport;

public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
