/*
 * Checks stored permission flags and then either hands off to AccessActivity or prepares the app.
 * Preparation clears the login unless auto-login is set, creates the notification channel if it is
 * absent, prepares two files through CryptoUtil and starts a ServerTimeChecker. The checker's
 * result comes back through SplashLoadListener on the UI thread. The move to MainActivity is done
 * by the handler, which runs one second after a result arrives for request code 0.
 */
package com.pelmera.etsvoca2022.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.auth.ServerTimeChecker;
import util.CryptoUtil;
import launcher.ActivityLauncher;
import app.ui.listeners.RootCheckGuard;
import util.AppPaths;
import app.update.PreferenceUtil;
import app.update.UpdateChecker;
import util.StatusBarHelper;

import com.pelmera.etsvoca2022.R;

public class SplashActivity extends RootCheckGuard implements UpdateChecker.UpdateCallback {
    public ActivityLauncher launcher;
    public AlertDialog.Builder dialogBuilder;

    /**
     * Every message does the same thing, so its content is ignored: set up AppPaths, open
     * MainActivity and close the splash. The handler is bound to the looper of the thread that
     * creates it.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AppPaths.init(SplashActivity.this);
            SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
            SplashActivity.this.finish();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 0 moves on, with the handler switching to MainActivity
        // one second later; any other code leaves the splash open.
        if (requestCode == 0) {
            this.handler.sendEmptyMessageDelayed(0, 1000L);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String[] permList;
        // The list depends on the SDK level: 33 and up has two names, 31 and 32 have one, and
        // older releases have none.
        if (Build.VERSION.SDK_INT >= 33) {
            permList = new String[]{
                    Manifest.permission.POST_NOTIFICATIONS,
                    "android.settings.REQUEST_SCHEDULE_EXACT_ALARM"
            };
        } else if (Build.VERSION.SDK_INT >= 31) {
            permList = new String[]{
                    "android.settings.REQUEST_SCHEDULE_EXACT_ALARM"
            };
        } else {
            permList = new String[0];
        }

        // Granted state is read only from "perCheck" booleans stored under each name; the grants
        // the system actually holds are not consulted here.
        SharedPreferences perCheckPref = this.getSharedPreferences("perCheck", Context.MODE_PRIVATE);
        boolean allPermGranted = true;
        // On older releases the list is empty, so the loop never runs, allPermGranted stays true
        // and setup goes ahead at once.
        for (String perm : permList) {
            if (!perCheckPref.getBoolean(perm, false)) {
                allPermGranted = false;
                break;
            }
        }

        if (allPermGranted) {
            setContentView(R.layout.activity_splash);

            SharedPreferences loginPref = getSharedPreferences("login_new", Context.MODE_PRIVATE);
            boolean autoLogin = loginPref.getBoolean("chk_auto", false);
            // Without the auto-login flag, the login keys are removed at every launch, so
            // SettingActivity then shows the logged-out state.
            if (!autoLogin) {
                PreferenceUtil.removePreference("logined", loginPref);
                PreferenceUtil.removePreference("login_userid", loginPref);
                PreferenceUtil.removePreference("login_username", loginPref);
            }

            StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"));

            NotificationManager notificationManager
                    = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26 on, and this channel is created only
            // when the lookup by its id returns null.
            if (Build.VERSION.SDK_INT >= 26) {
                String channelId = "com.calvaria.ybmvoca2022";
                NotificationChannel channel
                        = notificationManager.getNotificationChannel(channelId);
                if (channel == null) {
                    channel = new NotificationChannel(channelId,
                            "단어 알림", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription("기출 VOCA 2022 어휘 학습");
                    channel.enableLights(true);
                    channel.setLightColor(Color.GREEN);
                    channel.enableVibration(true);
                    // Android reads this pattern as alternating millisecond durations that begin
                    // with a wait: wait 100, vibrate 200, wait 100, vibrate 200.
                    channel.setVibrationPattern(new long[]{100, 200, 100, 200});
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    notificationManager.createNotificationChannel(channel);
                }
            }

            CryptoUtil.prepareFile(this, "Key.dat");
            CryptoUtil.prepareFile(this, "IV.dat");

            // Setup continues in SplashLoadListener once the checker reports, with the result
            // posted to the UI thread.
            ServerTimeChecker serverTimeChecker = new ServerTimeChecker(new SplashLoadListener(this));
            serverTimeChecker.start();
        } else {
            // Any missing flag sends the user to AccessActivity, and the splash closes without
            // doing the setup above.
            startActivity(new Intent(this, AccessActivity.class));
            finish();
        }
    }
}
