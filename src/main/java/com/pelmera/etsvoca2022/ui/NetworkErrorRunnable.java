/*
 * Shows a non-cancelable notice with the network_error message. Its single OK button clears the
 * owner's dialogBuilder and ends the activity through finishWithResult.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelmera.etsvoca2022.R;

public final class NetworkErrorRunnable implements Runnable {
    public final DownloadActivity.DownloadTask downloadTask;

    public NetworkErrorRunnable(DownloadActivity.DownloadTask task) {
        this.downloadTask = task;
    }

    public final void run() {
        // The builder is kept on the owner, and the OK handler sets that field back to null before
        // finishing.
        this.downloadTask.owner.dialogBuilder = new AlertDialog.Builder(this.downloadTask.owner.activity);
        this.downloadTask.owner.dialogBuilder.setCancelable(false);
        this.downloadTask.owner.dialogBuilder.setTitle(R.string.notice);
        this.downloadTask.owner.dialogBuilder.setMessage(R.string.network_error);
        this.downloadTask.owner.dialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                NetworkErrorRunnable.this.downloadTask.owner.dialogBuilder = null;
                DownloadActivity.finishWithResult(NetworkErrorRunnable.this.downloadTask.owner);
            }
        });
        // Nothing is shown while the activity is finishing, so no dialog is opened on a screen
        // that is already closing.
        if (!this.downloadTask.owner.isFinishing()) {
            this.downloadTask.owner.dialogBuilder.show();
        }
    }
}
