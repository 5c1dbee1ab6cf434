/*
 * Dialog button listener that moves the access activity on to openSplash whichever button it is
 * attached to, since which is never checked.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.pelmera.etsvoca2022.ui.AccessActivity;

public final class AccessDialogOkListener implements DialogInterface.OnClickListener {

    public final AccessActivity activity;

    public AccessDialogOkListener(AccessActivity accessActivity) {
        this.activity = accessActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.openSplash();
    }
}
