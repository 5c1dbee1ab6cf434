/*
 * Runs on the owner's handler after unzipping succeeds and deletes the downloaded file. If the
 * progress dialog is still showing, it returns RESULT_OK with the extra "down" set to true and
 * finishes the activity.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.Activity;

import java.io.File;

public final class DownloadSuccessRunnable implements Runnable {
    public final DownloadTaskCallback holder;

    public DownloadSuccessRunnable(DownloadTaskCallback holder) {
        this.holder = holder;
    }

    public final void run() {
        File file = new File(DownloadActivity.baseDir + this.holder.task.owner.fileName);
        if (file.exists()) {
            file.delete();
        }
        if (this.holder.task.owner.unzipDialog.isShowing()) {
            this.holder.task.owner.unzipDialog.dismiss();
            DownloadActivity activity = this.holder.task.owner;
            activity.resultIntent.putExtra("down", true);
            activity.setResult(Activity.RESULT_OK, activity.resultIntent);
            activity.finish();
        }
        // Set even when the cancel prompt has hidden the progress dialog, so that prompt's No
        // button will not reopen it.
        this.holder.task.owner.unzipFinished = true;
    }
}
