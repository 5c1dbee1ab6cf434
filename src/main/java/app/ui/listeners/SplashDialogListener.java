/*
 * Dialog button handler for the splash screen whose action depends on which keys the params map
 * holds. If returnToMarket is present, it opens storeUrl in a viewing activity, starting it for a
 * result when the value parses as true. Otherwise, if start is present, it queues message 0 on the
 * splash handler after 500 ms. isFinish is checked separately, so it can close the splash after
 * either branch, and the dialog is dismissed every time.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pelmera.etsvoca2022.ui.SplashActivity;

import launcher.ActivityLauncher;

import java.util.HashMap;

public final class SplashDialogListener implements DialogInterface.OnClickListener {

    public final SplashActivity splashActivity;
    public final HashMap params;

    public SplashDialogListener(SplashActivity splashActivity, HashMap params) {
        this.splashActivity = splashActivity;
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (params.containsKey("returnToMarket")) {
            ActivityLauncher launcher = splashActivity.launcher;
            String storeUrl = (String) params.get("storeUrl");
            // Boolean.parseBoolean returns true only for "true" in any letter case, and a missing
            // value gives false.
            boolean returnToMarket = Boolean.parseBoolean((String) params.get("returnToMarket"));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(storeUrl));
            try {
                // Waits for the store to return when the app should come back afterwards
                if (returnToMarket) {
                    launcher.host.startActivityForResult(intent, 0);
                } else {
                    launcher.host.startActivity(intent);
                }
            } catch (Exception e) {
                Toast.makeText(launcher.host, "스토어 주소 오류", Toast.LENGTH_SHORT).show();
            }
        } else if (params.containsKey("start")) {
            splashActivity.handler.sendEmptyMessageDelayed(0, 500L);
        }
        if (params.containsKey("isFinish")) {
            splashActivity.finish();
        }
        dialog.dismiss();
    }
}
