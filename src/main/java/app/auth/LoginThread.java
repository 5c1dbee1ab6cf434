/*
 * Logs a user in against a remote server on its own thread and reports the outcome to a Handler.
 * run encrypts the password and a fixed site value, POSTs them with the user id as a form, and
 * decrypts the reply into JSON. On success it saves the login in the shared preferences that
 * AuthChecker later reads. Results arrive as Message.what codes: 1 with a Bundle on success, 0
 * when the server rejects the login, and 2 on any exception.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import util.CryptoUtil;

import com.pelmera.etsvoca2022.ui.LoginActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class LoginThread extends Thread {
    public Context context;
    public char[] password;
    public String userId;
    /**
     * Receives every outcome; the messages are handled on this Handler's Looper thread, not on
     * this one.
     */
    public Handler handler;

    public LoginThread(Context ctx, String id, char[] pwd, Handler hdl) {
        this.context = ctx;
        this.userId = id;
        this.password = pwd;
        this.handler = hdl;
    }

    @Override
    public final void run() {
        try {
            String pwd = CryptoUtil.encryptPassword(context, password);
            String sitetype = CryptoUtil.encrypt(context, "ybmvoca2022");
            String sendStr = "userid="+userId+"&passwd="+pwd+"&sitetype="+sitetype;

            // 로그인 수행
            StringBuilder stringBuilder = new StringBuilder();
            URL url = new URL("https://www.member.example/common/login_app.asp");
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDefaultUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = connection.getOutputStream();
            os.write(sendStr.getBytes(StandardCharsets.UTF_8));
            os.flush();

            String line;
            // Each reply line is trimmed and joined into one string, which must decrypt to a JSON
            // object.
            BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            while((line = rd.readLine()) != null) {
                stringBuilder.append(line.trim());
            }
            rd.close();
            connection.disconnect();

            // A decrypt failure or non-JSON text throws here and is reported as what 2, not 0.
            final JSONObject resJSON = new JSONObject(CryptoUtil.decrypt(context, stringBuilder.toString(), true));
            // A missing result key also ends in what 2; any value other than the string 1 counts
            // as a rejected login.
            if (resJSON.getString("result").equals("1")) {
                SharedPreferences prefs = context.getSharedPreferences("login_new", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("logined", true);
                editor.putString("login_userid", CryptoUtil.encrypt(context, resJSON.getString("userid")));
                editor.putString("login_username", CryptoUtil.encrypt(context, resJSON.getString("kname")));
                // commit writes synchronously, so the login is saved before the handler hears of
                // it. If a bundle field below is missing, the saved login stays but the handler
                // gets what 2.
                editor.commit();
                // handler에게 회원유형, sitecode, secureid를 아래 번들을 통해 넘겨준다.
                final Bundle bundle = new Bundle();
                bundle.putString("usertype", resJSON.getString("usertype"));
                bundle.putString("sitecode", resJSON.getString("sitecode"));
                bundle.putString("secureid", resJSON.getString("secureid"));

                final Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = bundle;
                // Returning here keeps the failure message below from also being sent.
                handler.sendMessage(msg);
                return;
            }
            // result가 1이 아니면 로그인 시도에 실패한 것으로 간주한다.
            // 이 경우의 what 값은 0이다.
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            // 실질적인 예외발생건에 대한 예외처리는 여기에서 담당
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }
    }
}
