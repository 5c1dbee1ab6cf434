/*
 * Walks the launch path under Robolectric: the splash screen, the access screen and the root-check
 * screen. The splash sends the user to AccessActivity unless both permission flags under perCheck
 * are set. Past that gate it reads data files from the directory named by the stub.data property,
 * then either shows a maintenance or update notice or finishes into MainActivity. serve points
 * that property at a temporary copy with one file rewritten, and tearDown restores it. The access
 * screen asks for notification and exact-alarm permission. The date-range parser and version
 * comparison are tested directly.
 */
package com.pelmera.etsvoca2022.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import app.auth.ServerTimeChecker;
import app.update.UpdateChecker;

import com.calvaria.rootcheck.*;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.*;

import java.io.File;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * perCheck keys marking each permission step as done; the second equals the Settings action
     * for the exact-alarm request.
     */
    private static final String NOTIFY = "android.permission.POST_NOTIFICATIONS", ALARM = "android.settings.REQUEST_SCHEDULE_EXACT_ALARM";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Captured per test instance, so tearDown can restore the directory after serve changes it.
     */
    private final String data = System.getProperty("stub.data", "stubs/data");
    private Application app;
    private SharedPreferences flags;

    @Before
    public void setUp() {
        app = AppHost.start();
        flags = app.getSharedPreferences("perCheck", 0);
    }

    @After
    public void tearDown() {
        System.setProperty("stub.data", data);
    }

    /** Serves a copy of the stand-in server's data with one file replaced. */
    private void serve(String file, String text) throws Exception {
        Path dir = temp.newFolder().toPath();
        // Every file is copied first, so only the named file differs from the original data.
        for (File f : new File(data).listFiles()) {
            Files.copy(f.toPath(), dir.resolve(f.getName()));
        }
        Files.writeString(dir.resolve(file), text);
        System.setProperty("stub.data", dir.toString());
    }

    private SplashActivity splash() {
        // Both flags set lets the splash pass its permission gate.
        flags.edit().putBoolean(NOTIFY, true).putBoolean(ALARM, true).commit();
        return open(SplashActivity.class);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void missingPermissionFlagOpensAccess() {
        // With only the notification flag set, the splash finishes and opens the access screen
        // instead.
        flags.edit().putBoolean(NOTIFY, true).commit();
        assertTrue(open(SplashActivity.class).isFinishing());
        AppHost.started(AccessActivity.class);
    }

    @Test
    public void startsFromSplashAndReachesMain() {
        SharedPreferences login = app.getSharedPreferences("login_new", 0);
        login.edit().putBoolean("logined", true).putString("login_userid", "x").putString("login_username", "y").commit();
        SplashActivity splash = splash();
        // Launch clears the stored login right away, before the main menu opens.
        assertTrue(login.getAll().isEmpty());
        // The main menu is reached asynchronously, so the test polls until the splash finishes.
        AppHost.waitUntil("the main menu", splash::isFinishing);
        AppHost.started(MainActivity.class);
    }

    @Test
    public void maintenanceWindowShowsNoticeWhoseOkClosesApp() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy년 M월 d일 H시 mm분");
        long now = System.currentTimeMillis();
        // The window runs from an hour ago to an hour from now, so the present falls inside it.
        serve("maintenance.txt", "점검 시간: " + format.format(new Date(now - 3600000)) + " ~ " + format.format(new Date(now + 3600000)));
        SplashActivity splash = splash();
        AppHost.waitUntil("the maintenance notice", () -> AppHost.texts(splash).stream().anyMatch(t -> t.startsWith("서비스 정기점검으로 인하여")));
        AppHost.tap(splash, "확인");
        assertTrue(splash.isFinishing());
        // OK closes the app without starting any other screen.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void highestPriorityNoticeShowsWithTheButtonsItsIdGives() throws Exception {
        String version = "appid=0095\nlatestVer=1\nstore_url=market://details?id=new.store\nosver_min=24\nappver=1.0.1\nnotice=0002|공지\nnotice=0005|새 버전\n";
        // The app is older: the optional update outranks 0002, and "later" goes on.
        serve("version.txt", version);
        SplashActivity splash = splash();
        AppHost.waitUntil("the update notice", () -> AppHost.texts(splash).contains("새 버전"));
        AppHost.tap(splash, "나중에");
        AppHost.waitUntil("the main menu", splash::isFinishing);
        AppHost.started(MainActivity.class);

        // The forced update outranks both: its only button opens the store and closes the splash.
        serve("version.txt", version + "notice=0006|필수 업데이트\n");
        SplashActivity forced = splash();
        AppHost.waitUntil("the forced update", () -> AppHost.texts(forced).contains("필수 업데이트"));
        assertFalse(AppHost.texts(forced).contains("나중에"));
        AppHost.tap(forced, "업데이트");
        assertTrue(forced.isFinishing());
        // The store link comes from the store_url line of the version file.
        assertEquals("market://details?id=new.store", AppHost.nextStarted().getDataString());
    }

    @Test
    public void parseDateRangeFillsMissingPartsAndRollsOver() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Each case is input, expected start and expected end. Missing dates default to today or
        // this year, and an earlier end rolls forward: 22h to 2h moves to the 6th, day 3 after day
        // 28 moves to April, and January after December moves to next year.
        String[][] cases = {
                {"점검 시간: 10시 30분", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 10:30", null},
                {"3월 5일 22시 ~ 2시", year + "-03-05 22:00", year + "-03-06 02:00"},
                {"3월 28일 22시 ~ 3일 2시", year + "-03-28 22:00", year + "-04-03 02:00"},
                {"12월 30일 22시 ~ 1월 2일 6시 30분", year + "-12-30 22:00", (year + 1) + "-01-02 06:30"},
                {"점검 없음", null, null}};
        for (String[] c : cases) {
            // Two dates come back; a missing end is null, and text with no time gives two nulls.
            Date[] range = ServerTimeChecker.parseDateRange(c[0]);
            assertEquals(c[0], c[1], range[0] == null ? null : format.format(range[0]));
            assertEquals(c[0], c[2], range[1] == null ? null : format.format(range[1]));
        }
    }

    @Test
    public void versionsCompareNumericallyPartByPart() {
        // The activity is only built, not set up, so none of its launch logic runs.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        UpdateChecker checker = new UpdateChecker(splash, splash);
        // Parts compare as numbers, so 10 beats 9 and 1.10 is newer than 1.9.
        assertEquals(1, checker.new Version("1.10").compareTo(checker.new Version("1.9")));
        // A shorter version loses when its parts match so far: 1.2 is older than 1.2.1.
        assertEquals(-1, checker.new Version("1.2").compareTo(checker.new Version("1.2.1")));
        // Missing parts count as zero, so 1.2 equals 1.2.0.
        assertEquals(checker.new Version("1.2"), checker.new Version("1.2.0"));
    }

    /** Taps OK on the permission notice and opens the permission screen it starts. */
    private TedPermissionActivity ask(AccessActivity access) {
        access.findViewById(R.id.btnPermissionOK).performClick();
        // The permission screen is built from the intent the access screen started, so it shows
        // exactly what was requested.
        return Robolectric.buildActivity(TedPermissionActivity.class, AppHost.nextStarted()).setup().get();
    }

    @Test
    public void accessOkMarksFlagsAsksNotificationsThenOpensAlarmSettings() {
        AccessActivity access = open(AccessActivity.class);
        TedPermissionActivity permission = ask(access);
        // Both flags are stored as soon as OK is tapped, before any permission answer.
        assertTrue(flags.getBoolean(NOTIFY, false) && flags.getBoolean(ALARM, false));
        assertArrayEquals(new String[]{NOTIFY}, shadowOf(permission).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(NOTIFY);
        // Request code 10 with result 0, granted, is fed back by hand because nothing answers the
        // shadow's request.
        permission.onRequestPermissionsResult(10, new String[]{NOTIFY}, new int[]{0});

        // After notifications are handled, the access screen offers the exact-alarm settings.
        AppHost.tap(access, "설정");
        ShadowActivity.IntentForResult settings = shadowOf(access).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.intent.getAction());
        // Returning from the settings screen finishes the access screen and opens the splash.
        shadowOf(access).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(access.isFinishing());
        AppHost.started(SplashActivity.class);
    }

    @Test
    public void accessGoesOnToSplashWhenAlarmsAllowedOrAskedLater() {
        AccessActivity later = open(AccessActivity.class);
        // -1 denies notifications; choosing to be asked later still reaches the splash.
        ask(later).onRequestPermissionsResult(10, new String[]{NOTIFY}, new int[]{-1});
        AppHost.tap(later, "나중에 다시 묻기");
        AppHost.started(SplashActivity.class);

        // With exact alarms already allowed, no settings prompt appears and the splash follows the
        // notification answer.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AccessActivity allowed = open(AccessActivity.class);
        ask(allowed).onRequestPermissionsResult(10, new String[]{NOTIFY}, new int[]{-1});
        AppHost.started(SplashActivity.class);
    }

    @Test
    public void rootCheckServiceAnswersOverBinderAndRootedDeviceIsBlocked() throws Exception {
        IsolatedService service = Robolectric.buildService(IsolatedService.class).create().get();
        // The binder from onBind, read through the proxy, gives the same answer as the service's
        // binder called directly.
        assertEquals(service.rootCheckBinder.isRooted(), new IIsolatedService.Stub.Proxy(service.onBind(new Intent())).isRooted());
        // A local Stub answering true checks that the proxy carries the value back unchanged.
        assertTrue(new IIsolatedService.Stub.Proxy(new IIsolatedService.Stub() {
            @Override
            public boolean isRooted() {
                return true;
            }
        }).isRooted());

        RootCheckActivity screen = open(RootCheckActivity.class);
        // The screen asked the service and let it go.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(screen.serviceConnection));
        assertTrue(AppHost.texts(screen).contains("루팅된 단말기에서는 사용이 불가능 합니다."));
        // The dialog cannot be cancelled, so only its OK closes the screen.
        assertFalse(shadowOf(screen.dialog).isCancelable());
        AppHost.tap(screen, "확인");
        assertTrue(screen.isFinishing());
    }
}
