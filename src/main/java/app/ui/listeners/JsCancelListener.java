/*
 * Dialog button listener that cancels the stored JsResult, telling the WebView the JavaScript
 * dialog ended without confirmation.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsCancelListener implements DialogInterface.OnClickListener {

    public final JsResult result;

    public JsCancelListener(JsResult result1) {
        this.result = result1;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        result.cancel();
    }
}
