/*
 * Robolectric tests of the main menu. On first creation MainActivity starts a DownloadActivity for
 * a result: openMain captures that launch, downloader builds the download screen from its intent,
 * and the tests drive it by tapping dialog buttons. stored then passes the screen's result back
 * through receiveResult and reads the preference flag that decides whether the menu stays open.
 * setUp gives every test a fresh app and freshly initialised AppPaths. login writes an encrypted
 * user id straight into the login_new preferences. Tests that change the stub.data property depend
 * on tearDown to restore it.
 */
package com.pelmera.etsvoca2022.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.*;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.*;

import util.*;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Checked only as a toast prefix; the dialog notice that shows() looks for has a space this
     * text lacks, so the two are matched separately.
     */
    private static final String NO_NETWORK = "네트워크에 연결되어있지 않습니다.";
    /**
     * Read when the instance is built, before any test changes it, so tearDown restores the value
     * the run started with.
     */
    private final String data = System.getProperty("stub.data", "stubs/data");
    private Application app;
    private MainActivity main;
    /**
     * Its intent both builds the DownloadActivity and is passed back as the request in
     * receiveResult.
     */
    private ShadowActivity.IntentForResult download;

    @Before
    public void setUp() {
        app = AppHost.start();
        AppPaths.init(app);
    }

    @After
    public void tearDown() {
        // The non-owner test points stub.data at a missing folder; without this, later tests in
        // the same JVM would keep that setting.
        System.setProperty("stub.data", data);
    }

    /** Opens the main menu, which on a first run starts the study-sound download. */
    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        download = shadowOf(main).getNextStartedActivityForResult();
        // Clearing the app's queue keeps the download launch out of the later started and
        // peekNextStartedActivity checks.
        shadowOf(app).clearNextStartedActivities();
    }

    private DownloadActivity downloader() {
        return Robolectric.buildActivity(DownloadActivity.class, download.intent).setup().get();
    }

    /** Hands the finished download's result to the main menu; the flag it stored. */
    private boolean stored(DownloadActivity screen) {
        // A result exists only after the screen has finished, so this guards the receiveResult
        // below.
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(download.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        boolean down = PrefsHelper.getBoolean(main, "default_study_sound_download_v1.0.3", false);
        // The menu closes exactly when the flag stays false, so a refused or failed download ends
        // the menu and a stored one keeps it open.
        assertEquals(!down, main.isFinishing());
        return down;
    }

    private void login(String id) throws Exception {
        // Both files must exist before encrypt is called on the same context.
        CryptoUtil.prepareFile(app, "Key.dat");
        CryptoUtil.prepareFile(app, "IV.dat");
        app.getSharedPreferences("login_new", 0).edit().putBoolean("logined", true).putString("login_userid", CryptoUtil.encrypt(app, id)).commit();
    }

    private void tapAndWait(int menu) {
        main.findViewById(menu).performClick();
        // A menu tap answers in one of three ways: it starts a screen, shows a toast, or shows the
        // book-auth offer. The wait ends on whichever comes first.
        AppHost.waitUntil("the menu's answer", () -> shadowOf(app).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null || shows(main, "교재인증 후 학습 이용이 가능합니다."));
    }

    private static boolean shows(Activity screen, String text) {
        // The texts are joined with newlines so that a dialog message spread over several views
        // still matches as one substring.
        return String.join("\n", AppHost.texts(screen)).contains(text);
    }

    @Test
    public void firstRunCleansRootAndDownloadsStudySounds() throws Exception {
        // The nested folder and its file show the cleanup removes whole trees, while firebase_data
        // is kept and the version-1 MP3 folder is created.
        File stray = new File(AppPaths.rootPath, "old/deep");
        stray.mkdirs();
        new File(stray, "a.mp3").createNewFile();
        new File(AppPaths.rootPath, "firebase_data").mkdir();
        openMain();
        assertFalse(new File(AppPaths.rootPath, "old").exists());
        assertTrue(new File(AppPaths.rootPath, "firebase_data").exists() && new File(AppPaths.mp3Version1Path).exists());

        DownloadActivity screen = downloader();
        AppHost.tap(screen, "예");
        AppHost.waitUntil("the download", screen::isFinishing);
        assertTrue(stored(screen));
        assertTrue(new File(AppPaths.soundDir, "EX30-10.mp3").exists());
        // The downloaded archive is deleted once its contents are unzipped.
        assertFalse(new File(AppPaths.soundDir, "study_v1.22.0.zip").exists());
        // Every progress dialog other than the unzip one belongs to the download, and each must
        // end at 100.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d != screen.unzipDialog) {
                assertEquals(100, ((ProgressDialog) d).getProgress());
            }
        }
        assertTrue(shadowOf(screen.unzipDialog).getMessage().toString().endsWith(" 100%"));
    }

    @Test
    public void downloadWithoutNetworkEndsWithItsNotice() {
        // With no mobile network info, the connectivity check fails before any request is made.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        openMain();
        DownloadActivity screen = downloader();
        AppHost.tap(screen, "예");
        assertTrue(shows(screen, "네트워크에 연결되어 있지 않습니다."));
        AppHost.tap(screen, "확인");
        assertFalse(stored(screen));
    }

    @Test
    public void failedConnectionShowsItsNoticeAndUnzipsNothing() {
        openMain();
        DownloadActivity screen = downloader();
        // Set by hand because the task is started directly rather than through the "예" button.
        screen.fileName = "x.zip";
        // Nothing listens on port 1.
        screen.new DownloadTask().execute(new String[]{"http://127.0.0.1:1/x.zip", DownloadActivity.baseDir + "x.zip"});
        AppHost.waitUntil("the notice", () -> screen.downloadDone && shows(screen, "네트워크에 연결되어 있지 않습니다."));
        // Unzipping never starts after a failed connection, so its dialog is never created.
        assertNull(screen.unzipDialog);
        AppHost.tap(screen, "확인");
        assertFalse(stored(screen));
    }

    @Test
    public void cancelledDownloadEndsWithoutSounds() {
        // The download is held back until Back was answered.
        PausedExecutorService background = new PausedExecutorService();
        // Every AsyncTask in this test goes to the paused executor, so the download's background
        // work runs only at runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        openMain();
        DownloadActivity screen = downloader();
        AppHost.tap(screen, "예");
        // Cancelling the progress dialog asks for confirmation; idling the main looper shows that
        // question, and the second "예" answers it.
        screen.progressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(screen, "예");
        // The held-back download runs only after the cancellation was confirmed, and it must leave
        // no files behind.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stored(screen));
        assertEquals(0, new File(AppPaths.soundDir).list().length);
    }

    @Test
    public void unknownSizeAndIncompleteDownloadAskForRetry() throws Exception {
        // The stand-in server always sends whole files with their size; this one does not.
        AtomicInteger calls = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", e -> {
            // Only the very first request gets 10 bytes; every later one gets 5.
            byte[] body = new byte[calls.getAndIncrement() == 0 ? 10 : 5];
            // A length of 0 makes HttpServer send the /chunked body in chunked encoding without a
            // Content-Length, so its size is unknown to the client.
            e.sendResponseHeaders(200, e.getRequestURI().getPath().equals("/chunked") ? 0 : body.length);
            e.getResponseBody().write(body);
            e.close();
        });
        server.start();
        try {
            for (String path : new String[]{"/short", "/chunked"}) {
                openMain();
                DownloadActivity screen = downloader();
                screen.fileName = "x.zip";
                screen.new DownloadTask().execute(new String[]{"http://127.0.0.1:" + server.getAddress().getPort() + path, DownloadActivity.baseDir + "x.zip"});
                AppHost.waitUntil("the retry notice", () -> shows(screen, "다운로드가 완료되지 않았습니다."));
                AppHost.tap(screen, "확인");
                assertFalse(stored(screen));
            }
        } finally {
            // stop(0) returns at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void wordStudyOpensDirectlyOtherMenusNeedLoginAndAuthCheck() throws Exception {
        openMain();
        // Word study opens without a login, while the MP3 menu goes to the login screen first.
        main.findViewById(R.id.layout_word).performClick();
        AppHost.started(StudyMenuActivity2.class);
        main.findViewById(R.id.layout_mp3).performClick();
        AppHost.started(LoginActivity.class);
        login("tester");
        // menus and screens pair by index: each tap must start the screen at the same position.
        int[] menus = {R.id.layout_pushword, R.id.layout_myword, R.id.layout_mp3};
        Class<?>[] screens = {PushSettingActivity.class, MyWordActivity.class, Mp3MenuActivity.class};
        for (int i = 0; i < menus.length; i++) {
            tapAndWait(menus[i]);
            AppHost.started(screens[i]);
        }
    }

    @Test
    public void nonOwnerIsOfferedBookAuthAndFailedCheckReportsNoNetwork() throws Exception {
        // The login is written before openMain, so the menu starts with this user already logged
        // in.
        login("family");
        openMain();
        tapAndWait(R.id.layout_myword);
        AppHost.tap(main, "확인");
        // Confirming the offer launches AuthWebViewActivity for a result.
        ShadowActivity.IntentForResult auth = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AuthWebViewActivity.class.getName(), auth.intent.getComponent().getClassName());
        // Once authenticated the chosen menu is tried again.
        shadowOf(app).clearNextStartedActivities();
        // A RESULT_OK answer repeats the chosen menu, and for this user that shows the offer
        // again.
        shadowOf(main).receiveResult(auth.intent, Activity.RESULT_OK, null);
        AppHost.waitUntil("the offer again", () -> shows(main, "교재인증 후 학습 이용이 가능합니다."));
        AppHost.tap(main, "취소");

        // With the data folder missing, the check fails and ends with the no-network toast.
        System.setProperty("stub.data", "no-such-folder");
        tapAndWait(R.id.layout_pushword);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(NO_NETWORK));
        // A refusal shows the server's message and is reported the same way.
        System.setProperty("stub.data", data);
        ShadowToast.reset();
        // An unknown stored user id is refused: the server's message appears on screen and the
        // no-network toast follows.
        app.getSharedPreferences("login_new", 0).edit().putString("login_userid", "unknown").commit();
        tapAndWait(R.id.layout_pushword);
        assertTrue(shows(main, "회원 정보를 확인할 수 없습니다."));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(NO_NETWORK));
    }
}
