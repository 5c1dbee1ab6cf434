/*
 * Watches the user-data WebView. When a page whose URL contains the result page name finishes
 * loading, it calls the page's userInfoJson script. It then takes the kname field from the
 * returned JSON, stores it URL-encoded as login_username in the activity's preferences, and shows
 * a success dialog. Any failure along that chain shows a failure dialog instead. Navigation to a
 * URL containing about:blank finishes the activity.
 */
package app.ui.listeners;

import android.content.SharedPreferences;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmera.etsvoca2022.ui.UserDataProcessActivity;

import java.net.URLEncoder;

import org.json.JSONArray;

public final class UserDataWebViewClient extends WebViewClient {

    public final UserDataProcessActivity activity;

    public UserDataWebViewClient(UserDataProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (url.contains("myinfo_step1_resultApp.jsp")) {
            webView.evaluateJavascript("javascript:userInfoJson()", new ExitDialogHost(this) {
                @Override
                public void onReceiveValue(String value) {
                    String userName = "";
                    try {
                        // The script result arrives as an escaped, quoted JSON string
                        String cleaned = value.replace("\\", "");
                        // For example, a raw "[{\"kname\":\"A\"}]" with its outer quotes loses the
                        // backslashes and then its first and last characters, leaving
                        // [{"kname":"A"}]. A result that is too short or is not a JSON array
                        // throws and reaches the failure dialog.
                        cleaned = cleaned.substring(1, cleaned.length() - 1);
                        JSONArray jsonArray = new JSONArray(cleaned);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element overwrites the name, so the last one wins, and an empty
                            // array leaves the name empty.
                            userName = jsonArray.getJSONObject(i).getString("kname");
                        }
                        SharedPreferences preferences = activity.prefs;
                        String encoded = URLEncoder.encode(userName, "UTF-8");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("login_username", encoded);
                        // commit writes synchronously, so the value is stored before the dialog
                        // shows.
                        editor.commit();

                        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
                        dialog.setMessage("내정보가 수정 되었습니다.");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("확인", new ExitDialogPrimaryListener(this));
                        if (!activity.isFinishing()) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
                        dialog.setMessage("회원 정보 변경에 실패 하였습니다.");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("확인", new ExitDialogSecondaryListener(this));
                        if (!activity.isFinishing()) {
                            dialog.show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request.getUrl().toString().contains("about:blank")) {
            activity.finish();
        }
        // The activity still finishes, but whether the URL loads is left to the default
        // WebViewClient behaviour.
        return super.shouldOverrideUrlLoading(view, request);
    }
}
