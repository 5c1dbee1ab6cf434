/*
 * Intercepts WebView navigation for the auth activity. A URL with scheme studyapp and host
 * close_auth ends authentication: the activity gets RESULT_OK and finishes, and returning true
 * consumes the load. Every other URL gets the default handling.
 */
package app.ui.listeners;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmera.etsvoca2022.ui.AuthWebViewActivity;

public final class AuthUrlCloseClient extends WebViewClient {

    public final AuthWebViewActivity activity;

    public AuthUrlCloseClient(AuthWebViewActivity authWebViewActivity) {
        this.activity = authWebViewActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri requestUri = request.getUrl();
        // getScheme or getHost can return null. The resulting exception is printed, and the URL
        // falls through to default handling.
        try {
            if (requestUri.getScheme().equals("studyapp") && requestUri.getHost().equals("close_auth")) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
