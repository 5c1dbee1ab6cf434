package app.ui.listeners;

import android.app.Dialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelmera.etsvoca2022.ui.AuthWebViewActivity;

public final class AuthWebChromeClient extends WebChromeClient {

    public final AuthWebViewActivity activity;

    public AuthWebChromeClient(AuthWebViewActivity authWebViewActivity) {
        this.activity = authWebViewActivity;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);
        builder.a.f = message;
        builder.b(new JsConfirmListener(result));
        builder.a.k = false;
        Dialog dialog = builder.a();
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return true;
    }
}
