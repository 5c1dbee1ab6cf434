package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import launcher.ActivityLauncher;
import app.update.UpdateChecker;

public final class SplashResultRunnable implements Runnable {
    public final SplashLoadListener activity;
    public final boolean success;
    public final String message;

    public SplashResultRunnable(SplashLoadListener activity, boolean success, String message) {
        this.activity = activity;
        this.success = success;
        this.message = message;
    }

    public final void run() {
        // On success the message goes into a non-cancelable dialog whose only button closes this
        // activity and those below it in the task.
        if (this.success) {
            Dialog dialog = new AlertDialog.Builder(this.activity.owner).setCancelable(false).setMessage(this.message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SplashResultRunnable.this.activity.owner.finishAffinity();
                }
            }).create();
            // The dialog is skipped when the owner is already finishing.
            if (!this.activity.owner.isFinishing()) {
                dialog.show();
                return;
            }
            return;
        }
        // Otherwise the update check runs on a new thread, with its result handler assigned before
        // start, and the launcher is created on the owner.
        UpdateChecker checker = new UpdateChecker(this.activity.owner, this.activity.owner);
        checker.storeCode = "0000";
        checker.appId = "0095";
        checker.handler = checker.new UpdateHandler();
        new Thread(checker.fetchRunnable).start();
        this.activity.owner.launcher = new ActivityLauncher(this.activity.owner);
    }
}
