package app.ui.listeners;

import android.app.Dialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelmera.etsvoca2022.ui.LoginActivity;

public final class LoginWebChromeClient extends WebChromeClient {

    public final LoginActivity loginActivity;

    public LoginWebChromeClient(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(loginActivity);
        builder.a.f = message;
        // The page's alert() stays blocked until this listener confirms the JsResult.
        builder.b(new JsAlertConfirmListener(result));
        builder.a.k = false;
        Dialog dialog = builder.a();
        if (!loginActivity.isFinishing()) {
            dialog.show();
        }
        return true;
    }
}
