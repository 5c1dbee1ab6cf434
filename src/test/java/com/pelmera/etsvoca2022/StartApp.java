/*
 * Drives a full first launch through Robolectric and prints what the user would see on each
 * screen. It follows the app's own chain of started activities: each step takes the next started
 * intent, checks that it names the expected screen, builds that screen from it, and answers its
 * buttons or results as a user would. Because nextStarted consumes intents, the steps must run in
 * this exact order, and an unexpected screen ends the run with an assertion naming what arrived.
 */
package com.pelmera.etsvoca2022;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.pelmera.etsvoca2022.ui.AccessActivity;
import com.pelmera.etsvoca2022.ui.DownloadActivity;
import com.pelmera.etsvoca2022.ui.MainActivity;
import com.pelmera.etsvoca2022.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The start runner (not a test; run with -Dtest=StartApp): launches the app from SplashActivity
 * with the stand-in server up, answers the first run's screens as a user would, and prints each
 * screen reached with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Application app = AppHost.start();
        show(Robolectric.buildActivity(SplashActivity.class).setup().get());

        // First run: the permission flags are missing, so the splash opens the permission notice.
        AccessActivity access = (AccessActivity) show(open(AccessActivity.class));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        access.findViewById(R.id.btnPermissionOK).performClick();
        // The permission screen is built only to consume its start intent, and show then prints
        // the notice again.
        open(TedPermissionActivity.class);
        show(access);
        // The user allows exact alarms on the settings screen and comes back.
        AppHost.tap(access, "설정");
        // The settings screen is started for a result; reading it here leaves the same start in
        // the application's started queue.
        ShadowActivity.IntentForResult settings = shadowOf(access).getNextStartedActivityForResult();
        // Dropping that start lets the next open find the splash.
        AppHost.nextStarted();
        // Exact alarms are allowed before the result arrives, so the result handler sees them
        // granted.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(access).receiveResult(settings.intent, Activity.RESULT_OK, null);

        // The splash runs the maintenance and version checks, then opens the main menu.
        show(open(SplashActivity.class));
        // The splash's checks run in the background; peeking waits for the start without consuming
        // it, which leaves it for open.
        AppHost.waitUntil("the main menu", () -> shadowOf(app).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) show(open(MainActivity.class));

        // The first run downloads the study sounds.
        ShadowActivity.IntentForResult download = shadowOf(main).getNextStartedActivityForResult();
        // Built from the intent MainActivity started for a result, so the downloader gets the same
        // extras.
        DownloadActivity downloader = (DownloadActivity) show(Robolectric.buildActivity(DownloadActivity.class, download.intent).setup().get());
        AppHost.tap(downloader, "예");
        AppHost.waitUntil("the download", downloader::isFinishing);
        // The downloader's result code and data are passed back to main by hand, completing the
        // round trip of the started-for-result screen.
        shadowOf(main).receiveResult(download.intent, shadowOf(downloader).getResultCode(), shadowOf(downloader).getResultIntent());
        show(main);
    }

    private static Activity open(Class<? extends Activity> screen) {
        Intent intent = AppHost.nextStarted();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", got " + intent);
        }
        // setup runs the screen through create, start, resume and visible, so its texts can be
        // read at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Activity show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
        for (String text : AppHost.texts(screen)) {
            System.out.println("   " + text.replace("\n", " "));
        }
        return screen;
    }
}
