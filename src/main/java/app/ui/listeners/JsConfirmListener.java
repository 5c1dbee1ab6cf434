/*
 * Dialog button listener that confirms the stored JsResult, which lets the waiting JavaScript
 * alert or confirm call return.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsConfirmListener implements DialogInterface.OnClickListener {

    public final JsResult result;

    public JsConfirmListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
