// Stand-in for com.google.firebase.platforminfo.LibraryVersionComponent (not served): only the members this app calls.
package com.google.firebase.platforminfo;

public class LibraryVersionComponent {
    /** Reads one library's version from the app's context. */
    public interface VersionExtractor<T> {
        String extract(T context);
    }
}
