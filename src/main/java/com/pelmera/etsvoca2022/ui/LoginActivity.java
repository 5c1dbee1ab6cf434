/*
 * Runs the login screen and keeps a lockout that lasts five minutes after five failed attempts. A
 * login button click checks the encrypted failure count and timestamp in the "privatedata"
 * preferences, screens the password, shows a spinner and starts a LoginThread that reports back
 * through loginHandler. On success the handler clears the lockout, stores the auto-login choice
 * and uses the returned user type and site code to finish, open a password-change page in an
 * overlaid WebView, or open an external page. That page returns through a ybmvoca2022 deep link,
 * which onResume handles using fields set by the earlier success.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ui.listeners.LoginUrlOverrideClient;
import app.ui.listeners.LoginWebChromeClient;
import app.ui.listeners.RootCheckGuard;

import app.auth.LoginThread;

import util.CryptoUtil;

import com.pelmera.etsvoca2022.R;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import util.StatusBarHelper;

public class LoginActivity extends RootCheckGuard implements View.OnClickListener {

	public static final int NO_RESULT = 0;

	/**
	 * Filled from the success bundle in loginHandler and read again in onResume when a deep link
	 * returns, so they only hold values after a successful login in this instance.
	 */
	public String userType, secureId, siteCode;
	/**
	 * Set once a login succeeds, so that closing the password-change WebView with Back still
	 * finishes with RESULT_OK.
	 */
	public boolean loginDone = false;
	/**
	 * Consecutive failures, mirrored in encrypted form under preference key "a"; five or more
	 * within five minutes blocks login.
	 */
	public int failCount = 0;

	public InputMethodManager inputMethodManager;
	public WebView webView;
	public RelativeLayout loginLayout;
	public Button loginButton;
	public EditText idEditText, pwdEditText;
	public ProgressDialog progressDialog;

	/**
	 * Receives the LoginThread outcome on the looper it was created on: what 0 is a failed
	 * attempt, 1 a success carrying a Bundle in obj, and 2 a failure that does not count toward
	 * the lockout.
	 */
	public final Handler loginHandler = new Handler(Looper.myLooper()) {

		@Override
		public final void handleMessage(Message msg) {
			// Every outcome ends the spinner that onClick showed before starting the thread.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Counts the failure and stores both the count and the current time, so that
				// onClick can work out the five-minute window even after a restart.
				failCount++;
				SharedPreferences.Editor privateEditor = getSharedPreferences("privatedata", MODE_PRIVATE).edit();
				try {
					privateEditor.putString("a", CryptoUtil.encrypt(LoginActivity.this, String.valueOf(failCount)));
					privateEditor.putString("b", CryptoUtil.encrypt(LoginActivity.this, String.valueOf(System.currentTimeMillis())));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// commit writes synchronously, so the lockout is saved before any dialog appears.
				privateEditor.commit();
				// The fifth failure in a row shows the delay dialog instead of the ordinary
				// failure message.
				if (failCount >= 5) {
					showLoginDelayDialog();
					return;
				}
				showLoginFailDialog();
				return;
			case 1:
				// Success: the Bundle must carry "usertype", "sitecode" and "secureid", because
				// the branches below dereference them.
				loginDone = true;
				// Remembers the auto-login checkbox in "login_new", the same file MainActivity
				// reads for its logged-in flag.
				boolean checked = ((CheckBox) findViewById(R.id.chk_autologin)).isChecked();
				SharedPreferences.Editor autoEditor = getSharedPreferences("login_new", MODE_PRIVATE).edit();
				autoEditor.putBoolean("chk_auto", checked);
				autoEditor.commit();
				Bundle bundle = (Bundle) msg.obj;
				userType = bundle.getString("usertype");
				siteCode = bundle.getString("sitecode");
				secureId = bundle.getString("secureid");
				String str = null;
				failCount = 0;
				// Wiping "privatedata" removes keys "a" and "b", so the next onClick finds no
				// record and starts the count from zero.
				getSharedPreferences("privatedata", MODE_PRIVATE).edit().clear().commit();
				// User type "c" leads to the password-change page. It is posted inside an in-app
				// WebView instead of being opened externally.
				if (userType.equalsIgnoreCase("c")) {
					// Form body for the POST; for secureId "123" it becomes
					// "secureid=123&action=ybmvoca2022".
					str = "secureid=" + secureId + "&action=" + "ybmvoca2022";
					webView = new WebView(LoginActivity.this);
					webView.setWebChromeClient(new LoginWebChromeClient(LoginActivity.this));
					webView.setWebViewClient(new LoginUrlOverrideClient(LoginActivity.this));
					WebSettings webviewSettings = webView.getSettings();
					webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
					webviewSettings.setJavaScriptEnabled(true);
					webviewSettings.setSupportMultipleWindows(true);
					webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
					webviewSettings.setUseWideViewPort(true);
					// The WebView is laid over the whole login layout and the button is hidden;
					// onBackPressed and onResume reverse both steps.
					loginButton.setVisibility(View.GONE);
					loginLayout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					inputMethodManager.hideSoftInputFromWindow(loginLayout.getWindowToken(), 0);
					webView.postUrl("https://certify.example/newJoin/my_info_passwdchange_login.asp",
							str.getBytes(StandardCharsets.UTF_8));
				} else if (userType.equalsIgnoreCase("h")) {
					// Shows a short toast confirming the dormant-account release, then follows the
					// same site-code rule as the final branch.
					Toast.makeText(LoginActivity.this, "휴면 해제 처리되었습니다.", Toast.LENGTH_SHORT).show();
					// Any site code other than "Y" (in any case) sends the user to the external
					// family-join page, whose pageURL brings them back through the add_family_join
					// deep link handled in onResume.
					if (!siteCode.equalsIgnoreCase("Y")) {
						openUrl("https://certify.example/newJoin/add_family_join.asp?secureid=" + secureId
								+ "&siteName=www%2Ewordstore%2Eexample&pageURL=ybmvoca2022://add_family_join");
						return;
					}
					finishWithResult();
				} else if (!siteCode.equalsIgnoreCase("Y")) {
					openUrl("https://certify.example/newJoin/add_family_join.asp?secureid=" + secureId
							+ "&siteName=www%2Ewordstore%2Eexample&pageURL=ybmvoca2022://add_family_join");
				} else {
					finishWithResult();
				}
				return;
			// Shows the failure dialog without changing failCount or the stored lockout data.
			case 2:
				showLoginFailDialog();
				return;
			default:
				return;
			}
		}
	};

	/**
	 * Shows the failure dialog without touching failCount; onClick sends to it for empty fields
	 * and for passwords with rejected characters.
	 */
	public final Handler failHandler = new Handler(Looper.myLooper()) {

		@Override
		public final void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LoginActivity.this);
			dialogBuilder.setPositiveButton("확인", new FailDismissListener());
			dialogBuilder.setMessage("로그인에 실패하였습니다. 아이디 및 패스워드를 확인해주세요.");
			dialogBuilder.setCancelable(false);
			dialogBuilder.create();
			dialogBuilder.show();
		}
	};

	/**
	 * Back first closes the password-change WebView if it is open and keeps the user on this
	 * screen. A finished login then leaves with RESULT_OK.
	 */
	@Override
	public final void onBackPressed() {
		if (webView != null) {
			loginLayout.removeView(webView);
			loginButton.setVisibility(View.VISIBLE);
			webView.destroy();
			webView = null;
			// Without a completed login, closing the WebView just returns to the form.
			if (loginDone) {
				finishWithResult();
				return;
			}
			return;
		}
		// With no WebView open, the activity finishes without setting a result, so the caller
		// receives the default RESULT_CANCELED.
		finish();
	}

	/**
	 * Handles the login button and three account links; only the login button reaches the lockout
	 * check and the background login.
	 */
	@Override
	public void onClick(View view) {
		String encryptedId;
		boolean allowed = true;
		switch (view.getId()) {
		case R.id.btn_login:
			// Both fields must be non-empty, otherwise control falls through to the failHandler
			// message below.
			if (!idEditText.getText().toString().isEmpty() && !pwdEditText.getText().toString().isEmpty()) {
				SharedPreferences privateData = getSharedPreferences("privatedata", MODE_PRIVATE);
				// Key "b" holds the encrypted time of the last failure.
				String str = privateData.getString("b", "0");
				// Recorded failures expire after five minutes; five recent failures block the login
				if (privateData.contains("a")) {
					// Reloads failCount from storage, so the stored value takes precedence over
					// the one in memory.
					try {
						failCount = Integer.parseInt(CryptoUtil.decrypt(this, privateData.getString("a", ""), true));
					} catch (Exception e) {
						// A stored count that cannot be decrypted or parsed counts as five
						// failures, which blocks login unless the timestamp check below resets it.
						failCount = 5;
					}
					long lastFailTime = 0;
					try {
						// If the timestamp cannot be read, lastFailTime stays 0, so the difference
						// exceeds 300000 ms and the count resets.
						lastFailTime = Long.parseLong(CryptoUtil.decrypt(this, str, true));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Example: the fifth failure is at time T and the user clicks at T+200000 ms.
					// The difference 200000 is not over 300000, so login is blocked. At T+300001
					// the count resets to 0.
					if (System.currentTimeMillis() - lastFailTime > 300000) {
						failCount = 0;
					} else if (failCount >= 5) {
						allowed = false;
					}
				} else {
					failCount = 0;
				}
				if (allowed) {
					// Rejects any password containing a backslash, slash, parenthesis, apostrophe,
					// semicolon, "--" or "<", before any network work starts.
					Pattern pattern = Pattern.compile("\\\\|\\/|[)]|'|;|--|<|[(]");
					Matcher matcher = pattern.matcher(pwdEditText.getText().toString());
					if (matcher.find()) {
						failHandler.sendEmptyMessage(0);
						return;
					}
					// The spinner cannot be cancelled, so the user waits for loginHandler, or the
					// catch below, to dismiss it.
					this.progressDialog = new ProgressDialog(this);
					this.progressDialog.setMessage("로그인 중입니다.");
					this.progressDialog.setCancelable(false);
					this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					this.progressDialog.show();
					try {
						// The ID is passed through CryptoUtil.encrypt, and the password is handed
						// to LoginThread as a char array together with loginHandler.
						encryptedId = CryptoUtil.encrypt(this, idEditText.getText().toString());
						new LoginThread(this, encryptedId, pwdEditText.getText().toString().toCharArray(), loginHandler).start();
						return;
					} catch (Exception e) {
						// If encryption or thread creation throws, the spinner is closed here
						// because loginHandler will never be called.
						if (this.progressDialog != null && this.progressDialog.isShowing()) {
							this.progressDialog.dismiss();
						}
						showLoginFailDialog();
						return;
					}
				} else {
					showLoginDelayDialog();
					return;
				}
			}
			// Reached only when a field is empty.
			failHandler.sendEmptyMessage(0);
			return;
		// These three links open account pages in an external app through openUrl and do not touch
		// the login state.
		case R.id.find_id:
			openUrl("https://member.example/join/find_userid.jsp?page_url=%2Freader%2Freader%2Easp&site_url=www%2Ewordstore%2Eexample");
			return;
		case R.id.find_pwd:
			openUrl("https://member.example/join/find_pw.jsp?page_url=%2Freader%2Freader%2Easp&site_url=www%2Ewordstore%2Eexample");
			return;
		case R.id.join_user:
			openUrl("https://member.example/join/join_step1.jsp?site=memberhub&site_url=www%2Ewordstore%2Eexample");
			return;
		default:
			return;
		}
	}

	/**
	 * Builds the form and routes the login button and the three links to onClick. The back button
	 * finishes without a result.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		StatusBarHelper.setStatusBarColor(this, getColor(R.color.title_background));

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View view) {
				finish();
			}
		});

		idEditText = findViewById(R.id.edit_id);
		pwdEditText = findViewById(R.id.edit_pwd);

		loginLayout = findViewById(R.id.login_layout);

		loginButton = findViewById(R.id.btn_login);

		// Touching outside the inputs clears their focus and hides the keyboard
		loginLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public final boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				if (act == MotionEvent.ACTION_DOWN) {
					if (idEditText.isFocused()) {
						idEditText.clearFocus();
						inputMethodManager.hideSoftInputFromWindow(idEditText.getWindowToken(), 0);
					}
					if (pwdEditText.isFocused()) {
						pwdEditText.clearFocus();
						inputMethodManager.hideSoftInputFromWindow(pwdEditText.getWindowToken(), 0);
					}
				}
				// Returning false leaves the touch unconsumed, so normal handling of the layout
				// continues.
				return false;
			}
		});

		loginButton.setOnClickListener(this);
		findViewById(R.id.find_id).setOnClickListener(this);
		findViewById(R.id.find_pwd).setOnClickListener(this);
		findViewById(R.id.join_user).setOnClickListener(this);
	}

	/**
	 * The WebView is torn down on every resume, for example after coming back from the browser, so
	 * the form is shown again.
	 */
	@Override
	public final void onResume() {
		super.onResume();

		if (webView != null) {
			loginLayout.removeView(webView);
			loginButton.setVisibility(View.VISIBLE);
			webView.destroy();
			webView = null;
		}

		// Handle the deep link callbacks of the web pages
		if (getIntent() != null) {
			// Only data URIs with the ybmvoca2022 scheme are handled; the host selects the
			// callback.
			Uri uri = getIntent().getData();
			if (uri != null && uri.getScheme().equals("ybmvoca2022")) {
				try {
					// The family-join callback finishes the activity only when its sitecode is
					// "y", without setting a result code.
					if (uri.getHost().equals("add_family_join")) {
						String sc = uri.getQueryParameter("sitecode");
						if (sc.equalsIgnoreCase("y")) {
							siteCode = sc;
							finish();
						}
					} else if (uri.getHost().equals("ybmlogin")) {
						// The "encryption" parameter is decrypted to a JSON object text; wrapping
						// it in brackets lets it be parsed as a one-element array and read back as
						// element 0.
						String encryption = CryptoUtil.decrypt(LoginActivity.this, uri.getQueryParameter("encryption"), false);
						JSONObject jsonObject = new JSONArray("[" + encryption + "]").getJSONObject(0);
						// A "result" of 1 stores the returned user type, then follows the same
						// site-code rule as loginHandler, using the siteCode and secureId from the
						// earlier success.
						if (Integer.parseInt(jsonObject.getString("result")) == 1) {
							userType = jsonObject.getString("usertype");
							if (siteCode.equalsIgnoreCase("y")) {
								finish();
							} else {
								openUrl("https://certify.example/newJoin/add_family_join.asp?secureid=" + secureId
										+ "&siteName=www%2Ewordstore%2Eexample&pageURL=ybmvoca2022://add_family_join");
							}
						}
					}
				} catch (Exception e) {
					// Any parse, decrypt or null error is only logged, and the activity stays
					// open.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW, usually the browser; deep links from
	 * those pages come back through onResume.
	 */
	public final void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * RESULT_OK tells a caller waiting for a result that login completed.
	 */
	public final void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Uses the androidx dialog and skips show() while finishing, so it is not shown on a closing
	 * activity.
	 */
	public final void showLoginFailDialog() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setMessage("로그인에 실패하였습니다. 아이디 및 패스워드를 확인해주세요.");
		builder.setPositiveButton("확인", new DismissListener());
		builder.setCancelable(false);
		builder.create();
		if (!isFinishing()) {
			builder.show();
		}
	}

	/**
	 * Shown when the lockout is active or has just been reached.
	 */
	public final void showLoginDelayDialog() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(getString(R.string.login_fail_delay));
		// A null listener still closes the dialog when the button is pressed.
		builder.setPositiveButton("확인", null);
		if (!isFinishing()) {
			builder.show();
		}
	}
}
