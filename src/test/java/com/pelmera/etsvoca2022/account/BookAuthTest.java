package com.pelmera.etsvoca2022.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import app.auth.AuthChecker;
import app.worddb.WordDatabase;

import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.AuthWebViewActivity;
import com.pelmera.etsvoca2022.ui.LoginActivity;
import com.pelmera.etsvoca2022.ui.StudyActivity;
import com.pelmera.etsvoca2022.ui.StudyMenuActivity2;
import com.pelmera.etsvoca2022.ui.TestActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import util.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class BookAuthTest {
    private Application app;
    private StudyMenuActivity2 menu;

    @Before
    public void setUp() {
        app = AppHost.start();
        WordDatabase.instance = null;
        menu = Robolectric.buildActivity(StudyMenuActivity2.class).setup().get();
    }

    private void storeLogin(String id) throws Exception {
        app.getSharedPreferences("login_new", 0).edit().putBoolean("logined", true)
                .putString("login_userid", CryptoUtil.encrypt(app, id)).commit();
    }

    private int check(String id) throws Exception {
        storeLogin(id);
        AtomicInteger code = new AtomicInteger();
        new Thread(new AuthChecker(menu, code::set).authTask).start();
        AppHost.waitUntil("auth check", () -> code.get() != 0);
        return code.get();
    }

    /** Taps a mode button of the menu's first day row. */
    private void tapMode(int button) {
        menu.menuList.getChildAt(1).findViewById(button).performClick();
    }

    /** The screen the menu launched for a result (also taken off the started list). */
    private ShadowActivity.IntentForResult launched() {
        AppHost.nextStarted();
        return shadowOf(menu).getNextStartedActivityForResult();
    }

    @Test
    public void checkGivesOneToOwnersFiveToOtherMembersThreeWhenRefusedOrUnreachable() throws Exception {
        assertEquals(1, check("tester"));
        assertEquals(5, check("family"));
        assertEquals(3, check("nobody"));
        assertTrue(AppHost.texts(menu).contains("회원 정보를 확인할 수 없습니다. 다시 로그인해 주세요."));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            assertEquals(3, check("tester"));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void studyOpensAfterLoginAndAPassingCheck() {
        tapMode(R.id.btn_study);
        ShadowActivity.IntentForResult login = launched();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginActivity screen = LoginTest.open(login.intent);
        LoginTest.login(screen, "tester", "test1234");
        AppHost.waitUntil("login", screen::isFinishing);
        shadowOf(menu).receiveResult(login.intent, shadowOf(screen).getResultCode(), null);
        AppHost.waitUntil("study", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent study = AppHost.nextStarted();
        assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(1, study.getIntExtra("day", 0));
    }

    @Test
    public void authPageLoadsTheEncodedValuesAndItsCloseLinkLetsTheQuizGoOn() throws Exception {
        storeLogin("family");
        tapMode(R.id.btn_quiz);
        AppHost.waitUntil("auth offer", () -> AppHost.texts(menu).stream().anyMatch(t -> t.startsWith("교재인증 후")));
        AppHost.tap(menu, "확인");
        ShadowActivity.IntentForResult auth = launched();
        AuthWebViewActivity page = Robolectric.buildActivity(AuthWebViewActivity.class, auth.intent).setup().get();
        WebView web = page.webView;
        assertEquals("https://www.books.example/etstoeic/unAuth/?userid=" + CryptoUtil.encrypt(app, "family")
                + "&isbn=" + CryptoUtil.encode(app, "9788917237481") + "&bookTitle=" + CryptoUtil.encode(app, "ETS 토익기출 파트별 VOCA")
                + "&scheme=" + CryptoUtil.encode(app, "ybmvoca2022"), shadowOf(web).getLastLoadedUrl());

        List<Boolean> answers = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "인증되었습니다.", new JsResult(r -> answers.add(r.getResult())));
        AppHost.tap(page, "확인");
        assertEquals(List.of(true), answers);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppHost.request("https://www.books.example/etstoeic/")));
        assertFalse(page.isFinishing());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppHost.request("studyapp://close_auth")));
        assertTrue(page.isFinishing());

        shadowOf(menu).receiveResult(auth.intent, shadowOf(page).getResultCode(), null);
        assertEquals(TestActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
