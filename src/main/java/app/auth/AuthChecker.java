package app.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import util.CryptoUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts the stored user id with fixed encrypted values and reports a state code through callback.
 * The constructors only set fields; authTask must be run by the owner.
 */
public final class AuthChecker {
    public Context context;
    public SharedPreferences prefs;
    public AuthCallback callback;
    public Runnable authTask = new Runnable() {
        @Override
        public final void run() {
            // Stays 1 unless the server sets isok or auth to "0".
            int result = 1;
            String response;
            try {
                // LoginThread stores the id encrypted, so it is sent in that form. An empty string
                // is sent when no login was saved.
                String userId = prefs.getString("login_userid", "");
                String isbn = CryptoUtil.encrypt(context, "9788917237481");
                String downloadKey = CryptoUtil.encrypt(context, "t_a_book13_test01.zip");

                String param = "userid="+ userId +"&isbn="+ isbn +"&downloadKey="+ downloadKey;
                String line;

                StringBuilder stringBuilder = new StringBuilder();
                URL url = new URL("https://books.example/exam/access_auth/");
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setDefaultUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                OutputStream os = connection.getOutputStream();
                os.write(param.getBytes(StandardCharsets.UTF_8));
                os.flush();

                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                while((line = rd.readLine()) != null) {
                    stringBuilder.append(line.trim());
                }
                rd.close();
                connection.disconnect();
                // Lines are trimmed and joined with no separator before JSON parsing.
                response = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            // 응답 해석에 실패하면 4를 넘긴다.
            int state = 4;
            if (response != null) {
                try {
                    final JSONObject responseObject = new JSONObject(response);
                    // isok is checked before auth. A missing key throws and leaves state at 4.
                    if (responseObject.getString("isok").equals("0")) {
                        final String errorMsg = responseObject.getString("msg");
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setPositiveButton("확인", new DismissListener());
                        builder.setMessage(errorMsg);
                        // This runs on the checker's own thread, so the dialog is shown from the main one.
                        new Handler(Looper.getMainLooper()).post(builder::show);
                        result = 3;
                    } else if (responseObject.getString("auth").equals("0")) {
                        result = 5;
                    }
                    state = result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A network failure gives 3, the same code as a server refusal with isok "0".
                state = 3;
            }
            callback.onAuthResult(state);
        }
    };

    public AuthChecker(Context ctx, AuthCallback callback) {
        context = ctx;
        prefs = context.getSharedPreferences("login_new", Context.MODE_PRIVATE);
        this.callback = callback;
    }

    public AuthChecker(Context ctx) {
        context = ctx;
        prefs = ctx.getSharedPreferences("login_new", Context.MODE_PRIVATE);
        // ctx must implement AuthCallback, or this cast throws.
        callback = (AuthCallback)ctx;
    }
}
