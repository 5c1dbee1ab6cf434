// Stand-in for com.gun0912.tedpermission.TedPermissionActivity (not served): only the members this app calls.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Deque;

// Requests the "permissions" extra and reports to the listener the caller pushed on
// permissionListenerStack: onPermissionGranted() when all are granted, onPermissionDenied otherwise.
public class TedPermissionActivity extends Activity {
    public static Deque<PermissionListener> permissionListenerStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra("screen_orientation", -1));
        ArrayList<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            report(denied);
        } else {
            // Asks straight away; TedPermission first shows its rationale dialog when the builder
            // set a rationale message.
            requestPermissions(denied.toArray(new String[0]), 10);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reports at once; TedPermission first shows its deny dialog, with the settings button,
        // when a deny message was set.
        report(deniedPermissions());
    }

    private ArrayList<String> deniedPermissions() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra("permissions")) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void report(ArrayList<String> denied) {
        if (permissionListenerStack != null && !permissionListenerStack.isEmpty()) {
            PermissionListener listener = permissionListenerStack.pop();
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
        finish();
    }
}
