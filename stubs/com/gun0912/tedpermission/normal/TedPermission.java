// Stand-in for com.gun0912.tedpermission.normal.TedPermission (not served): only what this app calls.
package com.gun0912.tedpermission.normal;

import com.gun0912.tedpermission.PermissionBuilder;

public class TedPermission {
    /**
     * Has no check() here, unlike TedPermission, so this builder never starts a request.
     */
    public static class Builder extends PermissionBuilder<Builder> {
    }
}
