package com.pelmera.etsvoca2022.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.widget.CheckBox;

import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static final String FAIL = "로그인에 실패하였습니다. 아이디 및 패스워드를 확인해주세요.";
    private Application app;

    @Before
    public void setUp() {
        app = AppHost.start();
    }

    static LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types the id and password and taps the login button. */
    static void login(LoginActivity a, String id, String password) {
        a.idEditText.setText(id);
        a.pwdEditText.setText(password);
        a.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String decrypted(String prefs, String key) throws Exception {
        return CryptoUtil.decrypt(app, app.getSharedPreferences(prefs, 0).getString(key, ""), true);
    }

    @Test
    public void emptyFieldsAndForbiddenCharactersAreRefusedWithoutAServerCall() {
        LoginActivity a = open(null);
        String[][] tries = {{"", "test1234"}, {"tester", ""}, {"tester", "test1234;"}, {"tester", "a--b"}, {"tester", "x<y"}};
        for (String[] t : tries) {
            login(a, t[0], t[1]);
            assertTrue(t[1], AppHost.texts(a).contains(FAIL));
            AppHost.tap(a, "확인");
        }
        assertNull(a.progressDialog);
        assertTrue(app.getSharedPreferences("privatedata", 0).getAll().isEmpty());
    }

    @Test
    public void fiveRejectedLoginsWithinFiveMinutesBlockFurtherTries() throws Exception {
        LoginActivity a = open(null);
        for (int i = 1; i <= 5; i++) {
            login(a, "tester", "wrong1234");
            AppHost.waitUntil("rejection " + i, () -> !a.progressDialog.isShowing());
            assertTrue(AppHost.texts(a).contains(i < 5 ? FAIL : a.getString(R.string.login_fail_delay)));
            assertEquals(String.valueOf(i), decrypted("privatedata", "a"));
            AppHost.tap(a, "확인");
        }
        assertTrue(System.currentTimeMillis() - Long.parseLong(decrypted("privatedata", "b")) < 60000);

        // The stored count blocks a new screen too, before any server call, even the right password.
        LoginActivity b = open(null);
        login(b, "tester", "test1234");
        assertNull(b.progressDialog);
        assertTrue(AppHost.texts(b).contains(b.getString(R.string.login_fail_delay)));

        // Five minutes later the count has expired.
        app.getSharedPreferences("privatedata", 0).edit()
                .putString("b", CryptoUtil.encrypt(app, String.valueOf(System.currentTimeMillis() - 301000))).commit();
        login(b, "tester", "test1234");
        AppHost.waitUntil("login", b::isFinishing);
        assertTrue(app.getSharedPreferences("privatedata", 0).getAll().isEmpty());
    }

    @Test
    public void goodLoginStoresTheEncryptedUserAndFinishesOk() throws Exception {
        LoginActivity a = open(null);
        ((CheckBox) a.findViewById(R.id.chk_autologin)).setChecked(true);
        login(a, "tester", "test1234");
        AppHost.waitUntil("login", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        SharedPreferences prefs = app.getSharedPreferences("login_new", 0);
        assertTrue(prefs.getBoolean("logined", false));
        assertTrue(prefs.getBoolean("chk_auto", false));
        assertEquals("tester", decrypted("login_new", "login_userid"));
        assertEquals("홍길동", decrypted("login_new", "login_username"));
    }

    @Test
    public void dormantAndFamilyUsersAreRouted() {
        LoginActivity dormant = open(null);
        login(dormant, "dormant", "test1234");
        AppHost.waitUntil("dormant login", dormant::isFinishing);
        assertEquals("휴면 해제 처리되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(dormant).getResultCode());

        LoginActivity family = open(null);
        login(family, "family", "test1234");
        AppHost.waitUntil("family join", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("https://certify.example/newJoin/add_family_join.asp?secureid=SEC0003"
                + "&siteName=www%2Ewordstore%2Eexample&pageURL=ybmvoca2022://add_family_join", AppHost.nextStarted().getDataString());
        assertFalse(family.isFinishing());
    }

    @Test
    public void passwordChangeUserGetsThePageOverTheFormAndReturnsThroughItsLink() throws Exception {
        LoginActivity a = open(null);
        login(a, "changer", "test1234");
        AppHost.waitUntil("password page", () -> a.webView != null);
        assertSame(a.loginLayout, a.webView.getParent());
        assertEquals(View.GONE, a.loginButton.getVisibility());

        List<Boolean> answers = new ArrayList<>();
        shadowOf(a.webView).getWebChromeClient().onJsAlert(a.webView, "", "비밀번호가 변경되었습니다.", new JsResult(r -> answers.add(r.getResult())));
        AppHost.tap(a, "확인");
        assertEquals(List.of(true), answers);

        String encryption = CryptoUtil.encrypt(a, "{\"result\":\"1\",\"usertype\":\"n\"}");
        assertTrue(shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView,
                AppHost.request("ybmvoca2022://ybmlogin?encryption=" + encryption)));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void findLinksAndTheFamilyJoinDeepLink() {
        LoginActivity a = open(null);
        int[] links = {R.id.find_id, R.id.find_pwd, R.id.join_user};
        String[] pages = {"find_userid.jsp?page_url=%2Freader%2Freader%2Easp&site_url=www%2Ewordstore%2Eexample",
                "find_pw.jsp?page_url=%2Freader%2Freader%2Easp&site_url=www%2Ewordstore%2Eexample",
                "join_step1.jsp?site=memberhub&site_url=www%2Ewordstore%2Eexample"};
        for (int i = 0; i < links.length; i++) {
            a.findViewById(links[i]).performClick();
            Intent view = AppHost.nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://member.example/join/" + pages[i], view.getDataString());
        }
        // The family-join page returns through the deep link; only site code Y closes the screen.
        assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse("ybmvoca2022://add_family_join?sitecode=Y"))).isFinishing());
        assertFalse(open(new Intent(Intent.ACTION_VIEW, Uri.parse("ybmvoca2022://add_family_join?sitecode=N"))).isFinishing());
    }
}
