/*
 * Shows a non-cancelable notice with the download_retry_plz message and a single OK button, which
 * clears the owner's dialogBuilder and ends the activity through finishWithResult.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelmera.etsvoca2022.R;

public final class RetryRunnable implements Runnable {
    public final DownloadActivity.DownloadTask downloadTask;

    public RetryRunnable(DownloadActivity.DownloadTask task) {
        this.downloadTask = task;
    }

    public final void run() {
        this.downloadTask.owner.dialogBuilder = new AlertDialog.Builder(this.downloadTask.owner.activity);
        this.downloadTask.owner.dialogBuilder.setCancelable(false);
        this.downloadTask.owner.dialogBuilder.setTitle(R.string.notice);
        this.downloadTask.owner.dialogBuilder.setMessage(R.string.download_retry_plz);
        this.downloadTask.owner.dialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RetryRunnable.this.downloadTask.owner.dialogBuilder = null;
                DownloadActivity.finishWithResult(RetryRunnable.this.downloadTask.owner);
            }
        });
        // Unlike RetryIfActiveRunnable and NetworkErrorRunnable, this shows the dialog without
        // checking isFinishing, so it is also attempted on an activity that is closing.
        this.downloadTask.owner.dialogBuilder.show();
    }
}
