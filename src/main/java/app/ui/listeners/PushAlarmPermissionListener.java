/*
 * Dialog button handler on the push settings screen that opens the system settings page where the
 * user lets the app schedule exact alarms.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.pelmera.etsvoca2022.ui.PushSettingActivity;

public final class PushAlarmPermissionListener implements DialogInterface.OnClickListener {

    public final PushSettingActivity pushSettingActivity;

    public PushAlarmPermissionListener(PushSettingActivity pushSettingActivity) {
        this.pushSettingActivity = pushSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        pushSettingActivity.startActivity(intent);
    }
}
