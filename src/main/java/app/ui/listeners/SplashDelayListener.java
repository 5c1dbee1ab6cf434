/*
 * Dialog button handler that sends message 0 to the splash activity's handler one second later and
 * then dismisses the dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.pelmera.etsvoca2022.ui.SplashActivity;

public final class SplashDelayListener implements DialogInterface.OnClickListener {

    public final SplashActivity splashActivity;

    public SplashDelayListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        splashActivity.handler.sendEmptyMessageDelayed(0, 1000L);
        dialog.dismiss();
    }
}
