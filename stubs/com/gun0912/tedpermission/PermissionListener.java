// Stand-in for com.gun0912.tedpermission.PermissionListener (not served): only the members this app calls.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
