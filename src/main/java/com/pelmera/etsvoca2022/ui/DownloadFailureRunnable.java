/*
 * Runs on the owner's handler after unzipping fails. It deletes the downloaded file at baseDir
 * plus fileName if it exists, closes the progress dialog and ends the activity through
 * finishWithResult.
 */
package com.pelmera.etsvoca2022.ui;

import java.io.File;

public final class DownloadFailureRunnable implements Runnable {
    public final DownloadTaskCallback holder;

    public DownloadFailureRunnable(DownloadTaskCallback holder) {
        this.holder = holder;
    }

    public final void run() {
        File file = new File(DownloadActivity.baseDir + this.holder.task.owner.fileName);
        if (file.exists()) {
            file.delete();
        }
        this.holder.task.owner.unzipDialog.dismiss();
        DownloadActivity.finishWithResult(this.holder.task.owner);
    }
}
