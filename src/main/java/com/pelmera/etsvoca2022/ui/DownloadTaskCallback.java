package com.pelmera.etsvoca2022.ui;

import util.ZipUtil;

/**
 * Holds the task so the unzip runnables can reach its owner activity.
 */
public final class DownloadTaskCallback implements ZipUtil.DownloadListener {
    public final DownloadActivity.DownloadTask task;

    public DownloadTaskCallback(DownloadActivity.DownloadTask task) {
        this.task = task;
    }

    // UnzipThread reports from its own thread; each report is posted to the activity's handler.
    @Override
    public void onProgress(int percent) {
        task.owner.handler.post(new UnzipProgressRunnable(this, percent));
    }

    @Override
    public void onSuccess() {
        task.owner.handler.post(new DownloadSuccessRunnable(this));
    }

    @Override
    public void onFailure() {
        task.owner.handler.post(new DownloadFailureRunnable(this));
    }
}
