/*
 * Replaces the WebView's JavaScript alert with a non-cancelable app dialog that shows the page's
 * message, and its button confirms the alert so the script resumes.
 */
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
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(loginActivity);
        builder.setMessage(message);
        builder.setPositiveButton("확인", new JsAlertConfirmListener(result));
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        // The dialog is skipped on a finishing activity so no window attaches to it, and returning
        // true still marks the alert as handled.
        if (!loginActivity.isFinishing()) {
            dialog.show();
        }
        return true;
    }
}
