/*
 * Handles cancellation of the unzip progress dialog by asking the user whether to stop. The
 * progress dialog is hidden rather than dismissed, so the No answer can show it again. Yes cancels
 * the download task and ends the activity through finishWithResult. The No branch checks the
 * owner's unzipFinished flag, which DownloadSuccessRunnable sets, so the dialog does not come back
 * for an unzip that has already finished.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelmera.etsvoca2022.R;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final DownloadActivity.DownloadTask downloadTask;

    public CancelDialogListener(DownloadActivity.DownloadTask task) {
        this.downloadTask = task;
    }

    public void onCancel(DialogInterface dialog) {
        this.downloadTask.owner.unzipDialog.hide();
        this.downloadTask.owner.dialogBuilder = new AlertDialog.Builder(this.downloadTask.owner.activity);
        this.downloadTask.owner.dialogBuilder.setCancelable(false);
        this.downloadTask.owner.dialogBuilder.setTitle(R.string.notice);
        this.downloadTask.owner.dialogBuilder.setMessage(R.string.unzip_cancel_ask);
        this.downloadTask.owner.dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CancelDialogListener.this.downloadTask.owner.dialogBuilder = null;
                CancelDialogListener.this.downloadTask.cancel(true);
                DownloadActivity.finishWithResult(CancelDialogListener.this.downloadTask.owner);
            }
        });
        this.downloadTask.owner.dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!CancelDialogListener.this.downloadTask.owner.unzipFinished) {
                    CancelDialogListener.this.downloadTask.owner.unzipDialog.show();
                }
            }
        });
        // The confirm dialog is not shown when the owner is already finishing, and in that case
        // neither button's action runs.
        if (!this.downloadTask.owner.isFinishing()) {
            this.downloadTask.owner.dialogBuilder.show();
        }
    }
}
