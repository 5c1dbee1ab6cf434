/*
 * Acts on the splash screen's load result. When maintenance is set, it shows the given message in
 * a blocking dialog and goes no further. Otherwise it starts the update check on a background
 * thread and creates the owner's ActivityLauncher.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import launcher.ActivityLauncher;
import app.update.UpdateChecker;

public final class SplashResultRunnable implements Runnable {
    public final SplashLoadListener listener;
    public final boolean maintenance;
    public final String message;

    public SplashResultRunnable(SplashLoadListener listener, boolean maintenance, String message) {
        this.listener = listener;
        this.maintenance = maintenance;
        this.message = message;
    }

    public final void run() {
        // During maintenance the message goes into a non-cancelable dialog whose only button
        // closes this activity and those below it in the task.
        if (this.maintenance) {
            Dialog dialog = new AlertDialog.Builder(this.listener.owner).setCancelable(false).setMessage(this.message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SplashResultRunnable.this.listener.owner.finishAffinity();
                }
            }).create();
            // If the owner is already finishing, the dialog is not shown and nothing else happens.
            if (!this.listener.owner.isFinishing()) {
                dialog.show();
                return;
            }
            return;
        }
        // storeCode, appId and handler are all set before the thread starts, and Thread.start
        // makes these writes visible to fetchRunnable on the new thread.
        UpdateChecker checker = new UpdateChecker(this.listener.owner, this.listener.owner);
        checker.storeCode = "0000";
        checker.appId = "0095";
        checker.handler = checker.new UpdateHandler();
        new Thread(checker.fetchRunnable).start();
        // The launcher is created right after the check starts, without waiting for the check's
        // result.
        this.listener.owner.launcher = new ActivityLauncher(this.listener.owner);
    }
}
