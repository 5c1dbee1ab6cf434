/*
 * Shows JavaScript alerts from the auth page as a native dialog that cannot be cancelled. The only
 * way out is the positive button, whose JsConfirmListener confirms the result.
 */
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

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("확인", new JsConfirmListener(result));
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        // Skipped while the activity is finishing; true is returned either way, so the WebView
        // shows no dialog of its own.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return true;
    }
}
