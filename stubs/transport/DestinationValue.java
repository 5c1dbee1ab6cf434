// Stand-in for com.google.android.datatransport.runtime.AutoValue_TransportContext (not served): only the members this app calls.
package transport;

import priority.Priorities;

public final class DestinationValue extends Destination {
    public final String name;
    public final Priorities priority;
    public final byte[] data;

    DestinationValue(String name, Priorities priority, byte[] data) {
        this.name = name;
        this.priority = priority;
        this.data = data;
    }

    public static final class Builder {
        private String name;
        private Priorities priority;
        public byte[] data;

        public void setName(String name) {
            this.name = name;
        }

        public void setPriority(Priorities priority) {
            this.priority = priority;
        }

        public DestinationValue build() {
            return new DestinationValue(name, priority, data);
        }
    }
}
