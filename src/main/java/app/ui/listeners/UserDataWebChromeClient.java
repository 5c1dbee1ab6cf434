/*
 * Chrome client for the user-data WebView. Closing the window finishes the activity, and
 * JavaScript alerts and confirms become dialogs that cannot be cancelled. Confirming either dialog
 * always confirms the JsResult, and on pages whose URL matches the checked names it also runs
 * clearLoginAndFinish.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelmera.etsvoca2022.ui.UserDataProcessActivity;

public final class UserDataWebChromeClient extends WebChromeClient {

    public final UserDataProcessActivity activity;

    public UserDataWebChromeClient(UserDataProcessActivity userDataProcessActivity) {
        this.activity = userDataProcessActivity;
    }

    @Override
    public final void onCloseWindow(WebView window) {
        // super runs first and then the activity is finished, so a script closing the window ends
        // the screen.
        super.onCloseWindow(window);
        activity.finish();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Only an alert on the myinfo_step4_joinout page with that exact message text also
                // calls clearLoginAndFinish; every path confirms first.
                if ( (view.getUrl().contains("myinfo_step4_joinout")) && (message.contains("탈퇴")) ) {
                    result.confirm();
                    UserDataProcessActivity.clearLoginAndFinish(activity);
                }else{
                    result.confirm();
                }
            }
        });
        // Nothing is shown while the activity is finishing. true is still returned, so the WebView
        // shows no default dialog either.
        if (!activity.isFinishing()) {
            builder.show();
        }
        return true;
    }
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Unlike onJsAlert, any confirm on a myinfo_step4.jsp page triggers
                // clearLoginAndFinish, whatever its message. view.getUrl() is read when the button
                // is pressed, not when the dialog opened.
                if ((view.getUrl().contains(("myinfo_step4.jsp")))) {
                    result.confirm();
                    UserDataProcessActivity.clearLoginAndFinish(activity);
                } else {
                    result.confirm();
                }
            }
        });
        // The negative button cancels the JsResult, so the script's confirm call returns false.
        JsCancelListener cancelListener = new JsCancelListener(result);
        builder.setNegativeButton(android.R.string.cancel, cancelListener);
        if (!activity.isFinishing()) {
            builder.show();
        }
        return true;
    }
}
