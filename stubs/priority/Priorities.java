// Stand-in for com.google.android.datatransport.Priority and its int mapping (not served): only the members this app calls.
package priority;

public enum Priorities {
    DEFAULT, LOW, HIGH;

    /** The priority stored as value (its ordinal). */
    public static Priorities fromValue(int value) {
        return values()[value];
    }
}
