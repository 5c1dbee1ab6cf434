/*
 * Opens a WebView on the unauthenticated book-check page, passing the stored user id and three
 * values encoded by CryptoUtil as query parameters. Page events go to the chrome and web view
 * clients set in onCreate, and the back button calls onBackPressed.
 */
package com.pelmera.etsvoca2022.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import util.CryptoUtil;

import com.pelmera.etsvoca2022.R;

import app.ui.listeners.AuthUrlCloseClient;
import app.ui.listeners.AuthWebChromeClient;
import app.ui.listeners.RootCheckGuard;
import util.StatusBarHelper;

public class AuthWebViewActivity extends RootCheckGuard {

    public WebView webView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auth_webview);

        StatusBarHelper.setStatusBarColor(this, getColor(R.color.title_background));

        this.webView = findViewById(R.id.authWebView);
        this.webView.setWebChromeClient(new AuthWebChromeClient(this));
        this.webView.setWebViewClient(new AuthUrlCloseClient(this));
        WebSettings settings = this.webView.getSettings();
        // The page is always fetched from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        // With multiple windows and automatic window opening both enabled, scripts may request new
        // windows, and those requests go to the chrome client.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        // The user id comes from the "login_new" preferences, and an empty id is sent if none is
        // stored. Unlike the ISBN, title and scheme, it is appended without encoding.
        SharedPreferences sharedPreferences = getSharedPreferences("login_new", MODE_PRIVATE);
        // If any encode call throws, the exception is printed and no page is loaded, so the
        // WebView stays blank.
        try {
            this.webView.loadUrl("https://www.books.example/etstoeic/unAuth/?userid=" + sharedPreferences.getString("login_userid", "") + "&isbn=" + CryptoUtil.encode(this,"9788917237481") + "&bookTitle=" + CryptoUtil.encode(this, "ETS 토익기출 파트별 VOCA") + "&scheme=" + CryptoUtil.encode(this, "ybmvoca2022"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
