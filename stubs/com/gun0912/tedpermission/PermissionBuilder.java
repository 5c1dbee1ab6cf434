// Stand-in for com.gun0912.tedpermission.PermissionBuilder (not served): only the fields this app uses.
package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public abstract class PermissionBuilder<T extends PermissionBuilder> {
    public Context context;
    public PermissionListener listener;
    public String[] permissions;
    // Settings button on the deny dialog, its close text, the rationale's confirm text and the
    // screen orientation (-1 is SCREEN_ORIENTATION_UNSPECIFIED).
    public boolean hasSettingBtn = true;
    /**
     * Fixed texts here; TedPermission's builder reads both from its own string resources.
     */
    public CharSequence deniedCloseButtonText = "닫기";
    public CharSequence rationaleConfirmText = "확인";
    public int requestedOrientation = -1;

    public PermissionBuilder() {
        context = TedPermissionProvider.context;
    }
}
