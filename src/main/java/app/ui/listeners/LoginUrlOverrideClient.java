/*
 * Intercepts navigation in the login WebView to catch the app's own callback links. A link on the
 * custom scheme with the login host carries an encrypted query value. That value is decrypted and
 * parsed as JSON, and on a result of 1 it is stored as the user type before the login activity
 * either finishes or opens a family-join page. A link whose host is close_auth finishes the
 * activity directly. Intercepted links return true so they are never loaded, while other links,
 * and any exception, fall through to normal loading.
 */
package app.ui.listeners;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmera.etsvoca2022.ui.LoginActivity;

import util.CryptoUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoginUrlOverrideClient extends WebViewClient {

    public final LoginActivity loginActivity;

    public LoginUrlOverrideClient(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        try {
            if (url.getScheme().equals("ybmvoca2022") && url.getHost().equals("ybmlogin")) {
                String encryption = CryptoUtil.decrypt(loginActivity, url.getQueryParameter("encryption"), false);
                // Wrapping the text in brackets lets a single bare object parse as a one-element
                // array.
                JSONArray jsonArray = new JSONArray("[" + encryption + "]");
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int result = Integer.parseInt(jsonObject.getString("result"));
                if (result == 1) {
                    loginActivity.userType = jsonObject.getString("usertype");
                    if (loginActivity.siteCode.equalsIgnoreCase("y")) {
                        loginActivity.finishWithResult();
                    } else {
                        loginActivity.openUrl("https://certify.example/newJoin/add_family_join.asp?secureid=" + loginActivity.secureId + "&siteName=www%2Ebooks%2Eexample&pageURL=ybmvoca2022://add_family_join");
                    }
                }
                return true;
            } else if (url.getHost().equals("close_auth")) {
                loginActivity.finishWithResult();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
