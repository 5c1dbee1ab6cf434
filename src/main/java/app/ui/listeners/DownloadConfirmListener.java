/*
 * Dialog confirm handler that starts a file download. It takes the pending file name from static
 * state on the download activity, builds a remote URL from one of two base addresses and a local
 * path, then runs the activity's DownloadTask with the URL first and the path second.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.pelmera.etsvoca2022.ui.DownloadActivity;

public final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    public final DownloadActivity downloadActivity;

    public DownloadConfirmListener(DownloadActivity downloadActivity) {
        this.downloadActivity = downloadActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This reads a static, so the name must be set before the dialog is confirmed.
        downloadActivity.fileName = DownloadActivity.downloadFileName;
        if (DownloadActivity.fromSolutionServer) {
            String fileUrl = "https://files.example/solution/www_example_com/mobile/voca/" + downloadActivity.fileName;
            // This is plain concatenation, so baseDir must already end with a path separator.
            String fileName = DownloadActivity.baseDir + downloadActivity.fileName;
            downloadActivity.new DownloadTask().execute(new String[]{fileUrl, fileName});
        } else {
            String fileUrl = "https://media.example/mobile/voca/mp3/" + downloadActivity.fileName;
            String fileName = DownloadActivity.baseDir + downloadActivity.fileName;
            downloadActivity.new DownloadTask().execute(new String[]{fileUrl, fileName});
        }
    }
}
