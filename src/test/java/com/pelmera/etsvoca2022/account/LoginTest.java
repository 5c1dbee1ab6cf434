package com.pelmera.etsvoca2022.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import app.auth.AuthChecker;
import app.worddb.WordDatabase;

import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.AuthWebViewActivity;
import com.pelmera.etsvoca2022.ui.LoginActivity;
import com.pelmera.etsvoca2022.ui.StudyMenuActivity2;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.CryptoUtil;

/** Login, and the book authentication the study menu asks for. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String FAIL = "로그인에 실패하였습니다. 아이디 및 패스워드를 확인해주세요.";
    private Application app;

    @Before
    public void setUp() {
        app = AppHost.start();
        // The static outlives a single test, so it is reset to make the app open its database
        // afresh for this test's application.
        WordDatabase.instance = null;
    }

    private static LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void login(LoginActivity a, String id, String password) {
        a.idEditText.setText(id);
        a.pwdEditText.setText(password);
        a.loginButton.performClick();
        // Idling runs the click's own checks on the main thread; a server round trip still needs
        // waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    private String decrypted(String prefs, String key) throws Exception {
        // Values are stored URL-encoded, as encrypt returns them, hence true.
        return CryptoUtil.decrypt(app, prefs(prefs).getString(key, ""), true);
    }

    @Test
    public void emptyFieldsAndForbiddenCharactersAreRefusedOnTheDevice() {
        LoginActivity a = open(null);
        // Three refused inputs: an empty ID, an empty password, and a password with a semicolon;
        // each must show the failure message.
        for (String[] t : new String[][] {{"", "test1234"}, {"tester", ""}, {"tester", "test1234;"}}) {
            login(a, t[0], t[1]);
            assertTrue(AppHost.texts(a).contains(FAIL));
            AppHost.tap(a, "확인");
        }
        // A null progress dialog shows that none of these inputs reached the server request.
        assertNull(a.progressDialog);
    }

    @Test
    public void fiveRejectionsWithinFiveMinutesBlock() throws Exception {
        LoginActivity a = open(null);
        for (int i = 1; i <= 5; i++) {
            login(a, "tester", "wrong1234");
            AppHost.waitUntil("rejection " + i, () -> !a.progressDialog.isShowing());
            // The first four rejections show the normal failure text and the fifth shows the delay
            // message, so the block starts at the fifth.
            assertTrue(AppHost.texts(a).contains(i < 5 ? FAIL : a.getString(R.string.login_fail_delay)));
            AppHost.tap(a, "확인");
        }
        // Key a holds the encrypted count of rejections.
        assertEquals("5", decrypted("privatedata", "a"));

        // The stored count blocks a new screen, before any server call.
        LoginActivity b = open(null);
        login(b, "tester", "test1234");
        assertNull(b.progressDialog);
        assertTrue(AppHost.texts(b).contains(b.getString(R.string.login_fail_delay)));

        // Five minutes later the count has expired.
        prefs("privatedata").edit().putString("b", CryptoUtil.encrypt(app, String.valueOf(System.currentTimeMillis() - 301000))).commit();
        login(b, "tester", "test1234");
        AppHost.waitUntil("login", b::isFinishing);
        // A successful login removes both counters and leaves the file empty.
        assertTrue(prefs("privatedata").getAll().isEmpty());
    }

    @Test
    public void goodLoginStoresTheEncryptedUserAndFinishesOk() throws Exception {
        LoginActivity a = open(null);
        login(a, "tester", "test1234");
        AppHost.waitUntil("login", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The login flag is stored plain, while the ID and name are stored encrypted.
        assertTrue(prefs("login_new").getBoolean("logined", false));
        assertEquals("tester", decrypted("login_new", "login_userid"));
        assertEquals("홍길동", decrypted("login_new", "login_username"));
    }

    @Test
    public void dormantAndFamilyUsersAreRouted() {
        // The dormant user ends with a toast and RESULT_OK; the family user instead starts an
        // external page carrying a secure ID, and the screen stays open.
        LoginActivity dormant = open(null);
        login(dormant, "dormant", "test1234");
        AppHost.waitUntil("dormant login", dormant::isFinishing);
        assertEquals("휴면 해제 처리되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(dormant).getResultCode());

        LoginActivity family = open(null);
        login(family, "family", "test1234");
        // Peeking waits without consuming, so nextStarted below still gets the intent.
        AppHost.waitUntil("family join", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(AppHost.nextStarted().getDataString().startsWith("https://certify.example/newJoin/add_family_join.asp?secureid=SEC0003&"));
        assertFalse(family.isFinishing());
    }

    @Test
    public void changerGetsThePasswordPageAndReturnsThroughItsLink() throws Exception {
        LoginActivity a = open(null);
        login(a, "changer", "test1234");
        // The web view is created only after the server answers, hence the wait rather than a
        // single idle.
        AppHost.waitUntil("password page", () -> a.webView != null);
        assertSame(a.loginLayout, a.webView.getParent());
        // The JsResult's callback does nothing; only its confirmed state is checked after the
        // dialog button is tapped.
        JsResult alert = new JsResult(r -> { });
        shadowOf(a.webView).getWebChromeClient().onJsAlert(a.webView, "", "변경되었습니다.", alert);
        AppHost.tap(a, "확인");
        assertTrue(alert.getResult());
        // The link carries the login result as encrypted JSON; the client must claim it by
        // returning true and finish the screen with RESULT_OK.
        String link = "ybmvoca2022://ybmlogin?encryption=" + CryptoUtil.encrypt(a, "{\"result\":\"1\",\"usertype\":\"n\"}");
        assertTrue(shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, AppHost.request(link)));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void findLinksAndFamilyJoinDeepLink() {
        LoginActivity a = open(null);
        int[] links = {R.id.find_id, R.id.find_pwd, R.id.join_user};
        String[] pages = {"find_userid.jsp?", "find_pw.jsp?", "join_step1.jsp?"};
        for (int i = 0; i < links.length; i++) {
            a.findViewById(links[i]).performClick();
            // Each link starts a browser intent on its member page, and nextStarted consumes them
            // in order.
            assertTrue(AppHost.nextStarted().getDataString().startsWith("https://member.example/join/" + pages[i]));
        }
        // The family-join page comes back through the deep link.
        assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse("ybmvoca2022://add_family_join?sitecode=Y"))).isFinishing());
    }

    private void storeLogin(String id) throws Exception {
        // Stored in the same form as a real login: a plain flag and an encrypted user ID.
        prefs("login_new").edit().putBoolean("logined", true).putString("login_userid", CryptoUtil.encrypt(app, id)).commit();
    }

    private int check(StudyMenuActivity2 menu, String id) throws Exception {
        storeLogin(id);
        AtomicInteger code = new AtomicInteger();
        // The check's Runnable runs on a plain thread and reports an int code through the
        // callback; the AtomicInteger carries it to the test thread, and 0 means not reported yet.
        new Thread(new AuthChecker(menu, code::set).authTask).start();
        AppHost.waitUntil("auth check", () -> code.get() != 0);
        return code.get();
    }

    @Test
    public void authCheckCodes() throws Exception {
        StudyMenuActivity2 menu = Robolectric.buildActivity(StudyMenuActivity2.class).setup().get();
        // By user, the codes are 1 for tester, 5 for family and 3 for an unknown ID, and the
        // unknown ID also brings up the re-login message.
        assertEquals(1, check(menu, "tester"));
        assertEquals(5, check(menu, "family"));
        assertEquals(3, check(menu, "nobody"));
        assertTrue(AppHost.texts(menu).contains("회원 정보를 확인할 수 없습니다. 다시 로그인해 주세요."));
        // With the proxy on a local port that refuses connections, a network failure also gives
        // code 3.
        System.setProperty("https.proxyHost", "127.0.0.1"); // no network: the connection is refused
        System.setProperty("https.proxyPort", "9");
        try {
            assertEquals(3, check(menu, "tester"));
        } finally {
            // Only the host is cleared, because without a host the port setting is not used.
            System.clearProperty("https.proxyHost");
        }
    }

    @Test
    public void authPageLoadsTheEncodedValuesAndItsCloseLinkReturnsOk() throws Exception {
        storeLogin("family");
        AuthWebViewActivity page = Robolectric.buildActivity(AuthWebViewActivity.class).setup().get();
        WebView web = page.webView;
        // Each query value is encrypted and URL-encoded; encrypt and encode give the same text, so
        // either builds the expected string.
        assertEquals("https://www.books.example/etstoeic/unAuth/?userid=" + CryptoUtil.encrypt(app, "family")
                + "&isbn=" + CryptoUtil.encode(app, "9788917237481") + "&bookTitle=" + CryptoUtil.encode(app, "ETS 토익기출 파트별 VOCA")
                + "&scheme=" + CryptoUtil.encode(app, "ybmvoca2022"), shadowOf(web).getLastLoadedUrl());
        JsResult alert = new JsResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "인증되었습니다.", alert);
        AppHost.tap(page, "확인");
        assertTrue(alert.getResult());
        // The close link is claimed by the client, and the page finishes with RESULT_OK.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppHost.request("studyapp://close_auth")));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
