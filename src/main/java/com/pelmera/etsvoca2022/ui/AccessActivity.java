/*
 * Shows a permission screen that comes before the splash screen. Tapping the confirm button
 * records in shared preferences which permissions were asked for, and on API 33 and up requests
 * notification permission through TedPermission. Whatever the user answers, the flow then goes to
 * checkAlarmAndProceed. On API 31 and up without exact-alarm access, that method shows a dialog
 * that cannot be dismissed; otherwise openSplash starts SplashActivity and finishes this one. The
 * activity-result launcher registered in onCreate is kept in a public field.
 */
package com.pelmera.etsvoca2022.ui;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.gun0912.tedpermission.PermissionBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.normal.TedPermission;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.gun0912.tedpermission.util.ObjectUtils;
import com.pelmera.etsvoca2022.R;

import java.util.ArrayDeque;
import java.util.List;

import app.ui.listeners.AccessActivityResultCallback;
import app.ui.listeners.AccessDialogOkListener;
import app.ui.listeners.ExactAlarmSettingsListener;
import app.ui.listeners.RootCheckGuard;
import util.StatusBarHelper;

public class AccessActivity extends RootCheckGuard {

    public static final int permissionRequestCode = 0;
    /**
     * Granting and denying lead to the same next step, so a denied notification permission does
     * not block the app and the exact-alarm check always runs.
     */
    public final PermissionListener permissionListener = new PermissionListener() {
        @Override
        public final void onPermissionGranted() {
            AccessActivity.checkAlarmAndProceed(AccessActivity.this);
        }

        @Override
        public final void onPermissionDenied(List<String> deniedPermissions) {
            AccessActivity.checkAlarmAndProceed(AccessActivity.this);
        }
    };
    public androidx.activity.result.ActivityResultLauncher permissionLauncher;

    /**
     * canScheduleExactAlarms exists only from API 31, so older versions skip the check and go
     * straight to the splash screen.
     */
    public static void checkAlarmAndProceed(AccessActivity activity) {
        if (Build.VERSION.SDK_INT >= 31) {
            if (!((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The message is the app name followed by the alarm-permission text. Since the
                // dialog is not cancelable, back and outside touches do nothing and the user must
                // pick one of the two buttons.
                builder.setMessage(activity.getString(R.string.app_name) + activity.getString(R.string.txt_alarm_permission)).setCancelable(false)
                        .setPositiveButton("설정", new ExactAlarmSettingsListener(activity))
                        .setNegativeButton("나중에 다시 묻기", new AccessDialogOkListener(activity));

                // On a finishing activity the dialog is not shown, and no further screen is opened
                // from here.
                if (!activity.isFinishing()) {
                    builder.show();
                }
            } else {
                activity.openSplash();
            }
        } else {
            activity.openSplash();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_access);
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult resultCallback = new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult();

        // registerForActivityResult has to be called while the activity is being created, before
        // it is started, so the launcher is set up here rather than on the button press.
        this.permissionLauncher = registerForActivityResult(resultCallback, new AccessActivityResultCallback(this));

        // The notification-permission rows appear only on API 33 and up, which is also the only
        // level where POST_NOTIFICATIONS is requested below.
        if (Build.VERSION.SDK_INT >= 33) {
            findViewById(R.id.imgNotiPermission).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutNotiPermission).setVisibility(View.VISIBLE);
        }

        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"));
        findViewById(R.id.btnPermissionOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "perCheck" file gets one true flag per permission name. commit writes each
                // flag synchronously before the request starts.
                SharedPreferences sharedPreferences = getSharedPreferences("perCheck", MODE_PRIVATE);
                // Remember every permission that has been asked for on this API level
                String[] allPermissions;
                if (Build.VERSION.SDK_INT >= 33) {
                    // The exact-alarm entry is a settings action string, not a runtime permission,
                    // so it is only recorded as a key and never requested here.
                    allPermissions = new String[]{Manifest.permission.POST_NOTIFICATIONS,
                            "android.settings.REQUEST_SCHEDULE_EXACT_ALARM"};
                } else if (Build.VERSION.SDK_INT >= 31) {
                    allPermissions = new String[]{"android.settings.REQUEST_SCHEDULE_EXACT_ALARM"};
                } else {
                    allPermissions = new String[0];
                }
                for (String permission : allPermissions) {
                    sharedPreferences.edit().putBoolean(permission, true).commit();
                }
                // Only POST_NOTIFICATIONS goes through the runtime request, because exact-alarm
                // access is handled by checkAlarmAndProceed. Below API 33 the array is empty, and
                // the method jumps straight to that check.
                String[] deniedPermissions;
                if (Build.VERSION.SDK_INT >= 33) {
                    deniedPermissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                } else {
                    deniedPermissions = new String[0];
                }
                if (deniedPermissions.length == 0) {
                    checkAlarmAndProceed(AccessActivity.this);
                    return;
                }
                // The builder's request steps are done inline: its listener and permissions are
                // checked, an intent for TedPermissionActivity is filled from its fields, the
                // listener is pushed, and the activity is started.
                PermissionBuilder permissionBuilder = new TedPermission.Builder();
                permissionBuilder.permissions = deniedPermissions;

                permissionBuilder.listener = permissionListener;
                if (permissionBuilder.listener == null) {
                    throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
                } else if (ObjectUtils.isEmpty(deniedPermissions)) {
                    throw new IllegalArgumentException("You must setPermissions() on TedPermission");
                } else {
                    // The rationale, deny and setting-button texts are all passed as null.
                    Intent intent = new Intent(permissionBuilder.context, TedPermissionActivity.class);
                    intent.putExtra("permissions", permissionBuilder.permissions);
                    intent.putExtra("rationale_title", (CharSequence) null);
                    intent.putExtra("rationale_message", (CharSequence) null);
                    intent.putExtra("deny_title", (CharSequence) null);
                    intent.putExtra("deny_message", (CharSequence) null);
                    intent.putExtra("package_name", permissionBuilder.context.getPackageName());
                    intent.putExtra("setting_button", permissionBuilder.hasSettingBtn);
                    intent.putExtra("denied_dialog_close_text", permissionBuilder.deniedCloseButtonText);
                    intent.putExtra("rationale_confirm_text", permissionBuilder.rationaleConfirmText);
                    intent.putExtra("setting_button_text", (CharSequence) null);
                    intent.putExtra("screen_orientation", permissionBuilder.requestedOrientation);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    Context context = permissionBuilder.context;
                    PermissionListener permissionListener = permissionBuilder.listener;
                    // The listener is pushed onto the shared static stack before startActivity, so
                    // it is already in place when the permission activity runs. The stack is
                    // created on first use.
                    if (TedPermissionActivity.permissionListenerStack == null) {
                        TedPermissionActivity.permissionListenerStack = new ArrayDeque();
                    }
                    TedPermissionActivity.permissionListenerStack.push(permissionListener);
                    context.startActivity(intent);
                    // Each requested permission is marked as no longer a first request in
                    // TedPermission's own preferences file, opened through the provider's stored
                    // context.
                    for (String permission : permissionBuilder.permissions) {
                        Context prefsContext = TedPermissionProvider.context;
                        SharedPreferences.Editor edit = prefsContext.getSharedPreferences("PREFS_NAME_PERMISSION", Context.MODE_PRIVATE).edit();
                        edit.putBoolean("IS_FIRST_REQUEST_" + permission, false).apply();
                    }
                }
            }
        });
    }

    public final void openSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        // finish removes this screen, so going back from the splash does not return here.
        finish();
    }
}
