/*
 * Runs on the owner's handler for each unzip progress report. It sets the progress dialog text to
 * the unzip_ing string, a space and the percent, so 42 gives that text followed by " 42%".
 */
package com.pelmera.etsvoca2022.ui;

import com.pelmera.etsvoca2022.R;

public final class UnzipProgressRunnable implements Runnable {
    public final DownloadTaskCallback holder;
    public final int progress;

    public UnzipProgressRunnable(DownloadTaskCallback holder, int progress) {
        this.holder = holder;
        this.progress = progress;
    }

    public final void run() {
        this.holder.task.owner.unzipDialog.setMessage(this.holder.task.owner.getResources().getString(R.string.unzip_ing) + " " + this.progress + "%");
    }
}
