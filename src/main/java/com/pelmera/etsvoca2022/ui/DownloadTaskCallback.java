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
}
