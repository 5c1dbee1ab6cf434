/*
 * Drives the settings screen, the user-data web pages it opens and the info screen under
 * Robolectric, checking what each action writes to shared preferences, the word database and the
 * alarm manager. setUp drops the cached WordDatabase so each test gets its own. It also commits a
 * logged-in state whose user id is encrypted with CryptoUtil; the settings screen shows that id as
 * plain text, and the user-data page passes it in its first URL. The helpers return fully set-up
 * activities, so every test acts on views after onCreate, onStart and onResume.
 */
package com.pelmera.etsvoca2022.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.SeekBar;

import app.worddb.WordDatabase;

import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.service.NotificationReceiver;
import com.pelmera.etsvoca2022.ui.InfoActivity;
import com.pelmera.etsvoca2022.ui.LoginActivity;
import com.pelmera.etsvoca2022.ui.SettingActivity;
import com.pelmera.etsvoca2022.ui.UserDataProcessActivity;

import java.util.HashMap;

import kr.co.waterbear.helper.AlarmHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import util.CryptoUtil;
import util.PrefsHelper;

/** Settings, the user-data pages it opens, and the info screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Base of every page the user-data screen loads; expected URLs and page-finished events are
     * built from it.
     */
    private static final String PAGES = "https://member.example/join/app/";
    private Application app;
    private SharedPreferences login;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // Reset so a WordDatabase held from an earlier test is not reused with this test's
        // application.
        WordDatabase.instance = null;
        login = app.getSharedPreferences("login_new", 0);
        // commit writes synchronously, so the values are in place before any activity reads them;
        // the id is stored encrypted, and the account test expects plain "tester" back.
        login.edit().putBoolean("logined", true).putString("login_userid", CryptoUtil.encrypt(app, "tester")).commit();
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static UserDataProcessActivity userData(String type) {
        // The type extra picks the page: "q" is the withdrawal flow and "c" the info-change flow,
        // as the tests below show.
        return Robolectric.buildActivity(UserDataProcessActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webView);
    }

    private float delay() {
        // -1 means no delay was ever stored; the asserts expect 1000 after a bare touch, 1500
        // after a drag and 0 after a reset.
        return app.getSharedPreferences("setting_time_key", 0).getFloat("setting_time_key", -1);
    }

    @Test
    public void switchesAndMeaningDelayAreStored() {
        SettingActivity a = open();
        a.soundSwitch.performClick();
        a.touchSwitch.performClick();
        // Turning touch on hides the meaning-delay row; the reset test sees it visible again once
        // the settings are cleared.
        assertEquals(View.GONE, a.meanDelayLayout.getVisibility());
        // A drag is stored when the finger lifts; a change not made by the user is not.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(a.timerSeekBar).getOnSeekBarChangeListener();
        // A touch without a drag keeps the value shown.
        drag.onStopTrackingTouch(a.timerSeekBar);
        assertEquals(1000f, delay(), 0);
        // Only the user's change counts: 1500 with fromUser true is kept and 2500 with fromUser
        // false is ignored, so the next stop stores 1500.
        drag.onProgressChanged(a.timerSeekBar, 1500, true);
        drag.onProgressChanged(a.timerSeekBar, 2500, false);
        drag.onStopTrackingTouch(a.timerSeekBar);
        assertEquals(1500f, delay(), 0);

        // A fresh activity reads the stored values back; sound started checked, so one click
        // leaves it off.
        a = open();
        assertFalse(a.soundSwitch.isChecked());
        assertTrue(a.touchSwitch.isChecked());
        assertEquals(1500, a.timerSeekBar.getProgress());
    }

    @Test
    public void resetClearsProgressAlarmsPushAndSettings() {
        WordDatabase db = WordDatabase.getInstance(app);
        db.saveProgress(1, 1, 1, 1);
        // Every day is marked studied, so a later max(studied) of 0 proves the reset cleared each
        // row.
        db.database.execSQL("UPDATE tb_day SET studied=1;");
        // Request code 3 with empty extras; the reset must cancel it, leaving the shadow alarm
        // manager with nothing scheduled.
        AlarmHelper.setAlarm(app, NotificationReceiver.class, 3, System.currentTimeMillis() + 60000, new HashMap<>());
        PrefsHelper.putBoolean(app, "push_day7_key", true);
        PrefsHelper.putBoolean(app, "setting_touch_key", true);
        SettingActivity a = open();
        a.findViewById(R.id.btn_reset).performClick();
        // Nothing is cleared until the confirmation dialog is accepted.
        AppHost.tap(a, "예");
        assertEquals(0, DatabaseUtils.longForQuery(db.database, "SELECT count(*) FROM tb_progress", null));
        assertEquals(0, DatabaseUtils.longForQuery(db.database, "SELECT max(studied) FROM tb_day", null));
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        // Reading with default true means false proves the reset stored false rather than removing
        // the key.
        assertFalse(PrefsHelper.getBoolean(app, "push_day7_key", true));
        assertEquals(View.VISIBLE, a.meanDelayLayout.getVisibility());
        // 0 rather than the -1 default shows the reset stored a zero delay instead of removing the
        // key.
        assertEquals(0f, delay(), 0);
        assertEquals("초기화 되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountLaunchesLogoutAndLogin() {
        SettingActivity a = open();
        // The id was stored encrypted in setUp, so seeing "tester" shows the screen decrypts it.
        assertEquals("tester", a.loginIdText.getText().toString());
        a.changeInfoButton.performClick();
        assertEquals("c", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("type"));
        a.withdrawText.performClick();
        IntentForResult withdraw = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UserDataProcessActivity.class.getName(), withdraw.intent.getComponent().getClassName());
        assertEquals("q", withdraw.intent.getStringExtra("type"));
        // A RESULT_OK from the withdrawal page clears every login value and shows the logged-out
        // prompt.
        shadowOf(a).receiveResult(withdraw.intent, Activity.RESULT_OK, null);
        assertTrue(login.getAll().isEmpty());
        assertEquals("로그인 해주세요.", a.loginIdText.getText().toString());

        // Only the logged-in flag is put back, which is enough for the button to offer logout.
        login.edit().putBoolean("logined", true).commit();
        a.loginButton.performClick();
        AppHost.tap(a, "예");
        assertTrue(login.getAll().isEmpty());
        // After logout the info-change button hides, and the same login button now starts
        // LoginActivity.
        assertEquals(View.GONE, a.changeInfoButton.getVisibility());
        a.loginButton.performClick();
        AppHost.started(LoginActivity.class);
    }

    @Test
    public void termsPrivacyVersionAndInfoLinks() {
        SettingActivity a = open();
        a.findViewById(R.id.txt_terms).performClick();
        assertEquals("https://www.publisher.example/policy/terms.html", AppHost.nextStarted().getDataString());
        a.findViewById(R.id.txt_privacy_policy).performClick();
        assertEquals("https://www.publisher.example/policy/privacy_policy.html", AppHost.nextStarted().getDataString());
        assertTrue(AppHost.texts(a).contains("v 1.0.13"));

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The logo and the homepage icon both open the same address.
        for (int id : new int[] {R.id.img_ybm_logo, R.id.img_info_homepage}) {
            info.findViewById(id).performClick();
            assertEquals("https://www.books.example", AppHost.nextStarted().getDataString());
        }
    }

    @Test
    public void userDataTitleResultPageAndBack() throws Exception {
        UserDataProcessActivity a = userData("q");
        assertTrue(AppHost.texts(a).contains("회 원 탈 퇴"));
        // A cookie set before pressing back shows that leaving the page clears all cookies as well
        // as finishing.
        CookieManager.getInstance().setCookie("https://member.example", "session=1");
        a.findViewById(R.id.btn_back).performClick();
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(a.isFinishing());

        a = userData("c");
        assertTrue(AppHost.texts(a).contains("개 인 정 보 수 정"));
        ShadowWebView page = shadowOf(web(a));
        // The first page gets the id encrypted the same way setUp stored it.
        assertEquals(PAGES + "myinfo_pw.jsp?appUserId=" + CryptoUtil.encrypt(app, "tester"), page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(web(a), PAGES + "myinfo_step1_resultApp.jsp");
        // The script result is a JSON string holding an escaped array; the kname value is stored
        // URL-encoded in UTF-8, with the space turned into +.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"[{\\\"kname\\\":\\\"홍 길동\\\"}]\"");
        assertEquals("%ED%99%8D+%EA%B8%B8%EB%8F%99", login.getString("login_username", null));
        // The result dialog's OK closes the screen.
        AppHost.tap(a, "확인");
        assertTrue(a.isFinishing());
    }

    @Test
    public void withdrawalAlertOrConfirmLogsOut() throws Exception {
        UserDataProcessActivity a = userData("q");
        // The same chrome client handles both prompts, as the page moves from step 4 to the
        // joinout page.
        android.webkit.WebChromeClient chrome = shadowOf(web(a)).getWebChromeClient();
        web(a).loadUrl(PAGES + "myinfo_step4.jsp");
        // One JsResult serves both prompts; its empty listener only lets the shadow record whether
        // it was cancelled or confirmed.
        JsResult confirm = new JsResult(r -> { });
        chrome.onJsConfirm(web(a), "", "탈퇴하시겠습니까?", confirm);
        // Cancelling the confirm leaves the screen open and the login kept.
        AppHost.tap(a, a.getString(android.R.string.cancel));
        assertTrue(shadowOf(confirm).wasCancelled());
        assertFalse(a.isFinishing());
        web(a).loadUrl(PAGES + "myinfo_step4_joinout.jsp");
        chrome.onJsAlert(web(a), "", "탈퇴 처리되었습니다.", confirm);
        AppHost.tap(a, "확인");
        // OK on the alert confirms it, sets RESULT_OK and clears every login value.
        assertTrue(confirm.getResult());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(login.getAll().isEmpty());

        // setUp runs again to put the login back, since the first half cleared it.
        setUp();
        a = userData("q");
        web(a).loadUrl(PAGES + "myinfo_step4.jsp");
        shadowOf(web(a)).getWebChromeClient().onJsConfirm(web(a), "", "탈퇴하시겠습니까?", confirm);
        // Accepting the step-4 confirm logs out on its own, with no alert needed.
        AppHost.tap(a, "확인");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(login.getAll().isEmpty());
    }
}
