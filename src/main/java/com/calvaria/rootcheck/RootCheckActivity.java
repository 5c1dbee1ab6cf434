/*
 * Blocks use of the activity on devices that look rooted, using two independent checks. onStart
 * binds IsolatedService and, once connected, asks it over Binder whether its mount tables show a
 * marker, then unbinds. onResume checks the build tags, a fixed list of su paths and whether su
 * can be started. Either check that finds root calls showBlockedDialog, which shows a single
 * non-cancelable dialog whose button finishes the activity.
 */
package com.calvaria.rootcheck;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import base.BaseActivity;

import java.io.File;

public class RootCheckActivity extends BaseActivity {
    /**
     * Keeps the last dialog shown so that repeated checks do not stack dialogs.
     */
    public AlertDialog dialog;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            final IIsolatedService rootCheckService;
            if (service == null) {
                rootCheckService = null;
            } else {
                // Returns the Stub itself when the service runs in this process; otherwise a Proxy
                // wraps the raw binder and each call becomes a transaction.
                IInterface localInterface = service.queryLocalInterface("com.calvaria.rootcheck.IIsolatedService");
                rootCheckService = localInterface instanceof IIsolatedService
                        ? (IIsolatedService) localInterface
                        : new IIsolatedService.Stub.Proxy(service);
            }
            try {
                // ServiceConnection callbacks arrive on the main thread, so the dialog can be
                // shown directly from here.
                if (rootCheckService.isRooted()) {
                    showBlockedDialog();
                }
            } catch (RemoteException e) {
            }
            try {
                // Unbinding right after the single query lets the system stop the service once no
                // client is bound; the result is not kept.
                getApplicationContext().unbindService(serviceConnection);
            } catch (Exception e) {
            }
        }
        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public final void onStart() {
        super.onStart();
        try {
            final Intent serviceIntent = new Intent(getApplicationContext(), IsolatedService.class);

            // BIND_AUTO_CREATE creates the service if needed; because this runs in every onStart,
            // each return to the foreground triggers a fresh service check.
            getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        } catch (Exception e) {
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        final String[] rootPaths = new String[] {
                "/sbin/su",
                "/system/su",
                "/system/bin/su",
                "/system/sbin/su",
                "/system/xbin/su",
                "/system/bin/.ext/.su",
                "/system/usr/su-backup",
                "/data/data/com.noshufou.android.su",
                "/system/app/Superuser.apk",
                "/system/app/su.apk",
                "/system/bin/.ext",
                "/system/xbin/.ext",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };
        boolean rooted = false;
        final String tags = Build.TAGS;
        // Tags containing test-keys mark the device rooted without the file checks, and null tags
        // are treated like any other non-test build.
        if (tags == null || !tags.contains("test-keys")) {
            // One existing path is enough, and exists also returns true for directories such as
            // the .ext entries.
            for (String path: rootPaths) {
                if (new File(path).exists()) {
                    rooted = true;
                    break;
                }
            }
            if (!rooted) {
                try {
                    // exec throws when no su binary can be started, so reaching the next line
                    // means one ran. The started process is ended at once.
                    Runtime.getRuntime().exec("su").destroy();
                    rooted = true;
                } catch (Exception ignored) {
                }
            }
        } else {
            rooted = true;
        }

        if (rooted) {
            showBlockedDialog();
        }
    }

    public final void showBlockedDialog() {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // both checks firing together still show one dialog.
        if (dialog == null || !dialog.isShowing()) dialog = new AlertDialog.Builder(RootCheckActivity.this)
                .setMessage("루팅된 단말기에서는 사용이 불가능 합니다.")
                .setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog here is the callback parameter, which shadows the field;
                        // finish then closes the activity.
                        RootCheckActivity.this.finish();
                    }
                }).show();
    }
}
