/*
 * Dialog button listener that dismisses the dialog and then finishes the activity reached through
 * host.outer.activity.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class ExitDialogPrimaryListener implements DialogInterface.OnClickListener {
    public final ExitDialogHost host;

    public ExitDialogPrimaryListener(ExitDialogHost exitDialogHost) {
        this.host = exitDialogHost;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        host.outer.activity.finish();
    }
}
