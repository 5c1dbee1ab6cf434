/*
 * Dialog button handler that closes the download screen by passing its activity to the static
 * finishWithResult helper, whichever button index arrives.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.pelmera.etsvoca2022.ui.DownloadActivity;

public final class DownloadCancelListener implements DialogInterface.OnClickListener {

    public final DownloadActivity downloadActivity;

    public DownloadCancelListener(DownloadActivity downloadActivity) {
        this.downloadActivity = downloadActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadActivity.finishWithResult(downloadActivity);
    }
}
