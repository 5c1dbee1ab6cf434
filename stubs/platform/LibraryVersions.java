// Stand-in for com.google.firebase.platforminfo.LibraryVersionComponent (not served): only the members this app calls.
package platform;

import android.content.Context;

public interface LibraryVersions {
    /** Reads one library's version from the app's context. */
    interface Extractor {
        String describeInstaller(Context context);
    }
}
