/*
 * Dialog button listener that opens the system screen for granting exact-alarm scheduling. It
 * launches through the access activity's permissionLauncher, so the outcome returns to that
 * launcher's callback.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmera.etsvoca2022.ui.AccessActivity;

public final class ExactAlarmSettingsListener implements DialogInterface.OnClickListener {

    public final AccessActivity activity;

    public ExactAlarmSettingsListener(AccessActivity accessActivity) {
        this.activity = accessActivity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        activity.permissionLauncher.launch(intent);
    }
}
