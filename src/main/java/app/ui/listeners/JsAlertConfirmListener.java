/*
 * Dialog button handler that confirms a WebView JavaScript alert so the page's script continues
 * past it.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsAlertConfirmListener implements DialogInterface.OnClickListener {

    public final JsResult result;

    public JsAlertConfirmListener(JsResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
