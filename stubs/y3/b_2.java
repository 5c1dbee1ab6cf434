// Stand-in for TedPermission's PermissionListener (obfuscated y3.b_2, not served): only the members this app calls.
package y3;

public interface b_2 {
    // onPermissionGranted
    void a();

    // onPermissionDenied
    void b();
}
