/*
 * Shows the member-information page in a WebView. The screen is titled for account withdrawal when
 * the intent's type extra is "q" and for editing personal information otherwise. The page is
 * loaded with the saved user id from the login_new preferences as a query parameter. The back
 * button clears cookies and closes the screen, while the static clearLoginAndFinish removes the
 * saved login and returns RESULT_OK.
 */
package com.pelmera.etsvoca2022.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import app.ui.listeners.RootCheckGuard;
import app.ui.listeners.UserDataWebChromeClient;
import app.ui.listeners.UserDataWebViewClient;
import app.update.PreferenceUtil;
import util.StatusBarHelper;

import com.pelmera.etsvoca2022.R;

// 개인정보 수정
public class UserDataProcessActivity extends RootCheckGuard {
    /**
     * The login_new preference file, opened in onCreate and also used by clearLoginAndFinish.
     */
    public SharedPreferences prefs;

    /**
     * Removes the three login keys, reports RESULT_OK to the caller and closes the screen.
     * prefs must already be set by onCreate.
     */
    public static void clearLoginAndFinish(UserDataProcessActivity activity) {
        PreferenceUtil.removePreference("logined", activity.prefs);
        PreferenceUtil.removePreference("login_userid", activity.prefs);
        PreferenceUtil.removePreference("login_username", activity.prefs);
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data_process);
        StatusBarHelper.setStatusBarColor(this, getColor(R.color.title_background));

        prefs = getSharedPreferences("login_new", Context.MODE_PRIVATE);

        // A missing type extra makes getStringExtra return null, and equals then throws
        // NullPointerException.
        if(getIntent().getStringExtra("type").equals("q")) {
            ((TextView)findViewById(R.id.txtProcess)).setText("회 원 탈 퇴");
        }
        else {
            ((TextView)findViewById(R.id.txtProcess)).setText("개 인 정 보 수 정");
        }

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true); // 웹뷰가 자바스크립트를 실행하도록 합니다.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        // clearCache(true) also removes cached files on disk, so the page is fetched again.
        webView.clearCache(true);

        // Appends a marker to the WebView's default user agent instead of replacing it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " etsvoca22");;
        webView.setWebChromeClient(new UserDataWebChromeClient(this));
        webView.setWebViewClient(new UserDataWebViewClient(this));

        // The user id is appended as it is, without URL encoding. With no saved id the parameter
        // is empty.
        webView.loadUrl("https://member.example/join/app/myinfo_pw.jsp" +
                "?" + "appUserId=" + prefs.getString("login_userid", ""));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cookie removal runs asynchronously with no callback, and flush writes the cookie
                // store's current state to disk.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
                finish();
            }
        });
    }

}
