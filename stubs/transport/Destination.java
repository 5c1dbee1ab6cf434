// Stand-in for com.google.android.datatransport.runtime.TransportContext (not served): only the members this app calls.
package transport;

public abstract class Destination {
    public static DestinationValue.Builder builder() {
        return new DestinationValue.Builder();
    }
}
