package app.ui.listeners;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertController;

import com.pelmera.etsvoca2022.ui.UserDataProcessActivity;

public final class UserDataWebChromeClient extends WebChromeClient {

    public final UserDataProcessActivity activity;

    public UserDataWebChromeClient(UserDataProcessActivity userDataProcessActivity) {
        this.activity = userDataProcessActivity;
    }

    @Override
    public final void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        activity.finish();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);
        AlertController.b_2 params = builder.a;
        params.f = message;
        params.k = false;
        builder.b(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Only an alert on the myinfo_step4_joinout page with that exact message text also
                // calls completeLogin; every path confirms first.
                if ( (view.getUrl().contains("myinfo_step4_joinout")) && (message.contains("탈퇴")) ) {
                    result.confirm();
                    UserDataProcessActivity.completeLogin(activity);
                }else{
                    result.confirm();
                }
            }
        });
        // No dialog is shown once the activity is finishing.
        if (!activity.isFinishing()) {
            builder.c();
        }
        return true;
    }
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);
        AlertController.b_2 params = builder.a;
        params.f = message;
        params.k = false;
        builder.b(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                if ((view.getUrl().contains(("myinfo_step4.jsp")))) {
                    result.confirm();
                    UserDataProcessActivity.completeLogin(activity);
                } else {
                    result.confirm();
                }
            }
        });
        JsCancelListener cancelListener = new JsCancelListener(result);
        AlertController.b_2 cancelParams = builder.a;
        // The cancel label comes from the platform's android.R.string.cancel.
        cancelParams.i = cancelParams.a.getText(android.R.string.cancel);
        builder.a.j = cancelListener;
        if (!activity.isFinishing()) {
            builder.c();
        }
        return true;
    }
}
