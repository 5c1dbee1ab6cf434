/*
 * Shows a non-cancelable notice with the download_retry_plz message. Its OK button clears the
 * owner's dialogBuilder and ends the activity through finishWithResult. The notice is shown only
 * while the activity is not finishing, which is the one difference from RetryRunnable.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelmera.etsvoca2022.R;

public final class RetryIfActiveRunnable implements Runnable {
    public final DownloadActivity.DownloadTask downloadTask;

    public RetryIfActiveRunnable(DownloadActivity.DownloadTask task) {
        this.downloadTask = task;
    }

    public final void run() {
        // Replacing dialogBuilder here drops any earlier builder that was kept on the owner.
        this.downloadTask.owner.dialogBuilder = new AlertDialog.Builder(this.downloadTask.owner.activity);
        this.downloadTask.owner.dialogBuilder.setCancelable(false);
        this.downloadTask.owner.dialogBuilder.setTitle(R.string.notice);
        this.downloadTask.owner.dialogBuilder.setMessage(R.string.download_retry_plz);
        this.downloadTask.owner.dialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RetryIfActiveRunnable.this.downloadTask.owner.dialogBuilder = null;
                DownloadActivity.finishWithResult(RetryIfActiveRunnable.this.downloadTask.owner);
            }
        });
        if (!this.downloadTask.owner.isFinishing()) {
            this.downloadTask.owner.dialogBuilder.show();
        }
    }
}
