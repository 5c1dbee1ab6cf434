// Stand-in for com.google.firebase.FirebaseCommonRegistrar (not served): only the members this app calls.
package com.google.firebase;

public class FirebaseCommonRegistrar {
    /** Makes a value fit as a version in a "name/version" list: no spaces, no slashes. */
    public static String safeValue(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
