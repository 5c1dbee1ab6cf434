/*
 * Shows the main menu and prepares the study sound files on startup. On creation it deletes every
 * root entry except the two sound directories, then starts DownloadActivity through a result
 * launcher unless a saved flag says the study sounds are downloaded and that directory holds
 * files. Menu items that need a login save a pending action code, run an AuthChecker task on a new
 * thread and wait for onAuthResult. The result is sent to messageHandler, which opens the saved
 * screen, offers textbook authentication or shows an error toast.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.auth.AuthCallback;
import app.auth.AuthChecker;

import app.ui.listeners.DirectoryFilter;
import app.ui.listeners.MainMenuResultListener;
import app.ui.listeners.MainSoundDownloadResultListener;
import app.ui.listeners.RootCheckGuard;

import com.pelmera.etsvoca2022.R;

import java.io.File;

import util.StatusBarHelper;

import util.AppPaths;

public class MainActivity extends RootCheckGuard implements View.OnClickListener, AuthCallback {

	/**
	 * Both are registered in onCreate; registerForActivityResult must run before the activity is
	 * started.
	 */
	public androidx.activity.result.ActivityResultLauncher downloadLauncher;
	public androidx.activity.result.ActivityResultLauncher authLauncher;

	/**
	 * Menu code chosen before the background auth check, read by messageHandler when result 1
	 * arrives.
	 */
	public int pendingAction = 0;

	/**
	 * If the "logined" flag in "login_new" is unset, LoginActivity is started without waiting for
	 * a result, so the chosen menu is not opened afterwards.
	 */
	public final void runActionIfLoggedIn(int menuId) {
		SharedPreferences loginPrefs = getSharedPreferences("login_new", MODE_PRIVATE);
		if (loginPrefs.getBoolean("logined", false)) {
			pendingAction = menuId;
			AuthChecker authChecker = new AuthChecker(this);
			// The auth check runs on a new thread and reports through onAuthResult.
			new Thread(authChecker.authTask).start();
			return;
		}
		startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * Forwards the result type to messageHandler, so UI work runs on the looper the handler was
	 * created on, whatever thread calls this.
	 */
	@Override
	public final void onAuthResult(int type) {
		messageHandler.sendEmptyMessage(type);
	}

	/**
	 * Maps result types: 1 opens the screen saved in pendingAction, 5 offers textbook
	 * authentication, 3 reports no network, and any other value shows a generic error toast.
	 */
	public final Handler messageHandler = new Handler(Looper.myLooper()) {

		@Override
		public final void handleMessage(Message msg) {
			int type = msg.what;
			if (type == 1) {
				switch (pendingAction) {
				case 1001:
					startActivity(new Intent(MainActivity.this, StudyMenuActivity2.class));
					break;
				case 1002:
					startActivity(new Intent(MainActivity.this, PushSettingActivity.class));
					break;
				case 1003:
					startActivity(new Intent(MainActivity.this, MyWordActivity.class));
					break;
				case 1004:
					startActivity(new Intent(MainActivity.this, Mp3MenuActivity.class));
					break;
				default:
					break;
				}
			} else if (type == 5) {
				// The confirm button launches AuthWebViewActivity through authLauncher, so
				// MainMenuResultListener gets its result; cancel only closes the dialog.
				AlertDialog.Builder activateBuilder = new AlertDialog.Builder(MainActivity.this);
				activateBuilder.setMessage(
						"교재인증 후 학습 이용이 가능합니다.\n인증을 위해 구입하신 교재를 준비해 주세요.\n교재인증을 진행하시겠습니까?");
				activateBuilder.setCancelable(false);
				activateBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {

					@Override
					public final void onClick(DialogInterface dialog, int which) {
						Intent authIntent = new Intent(MainActivity.this, AuthWebViewActivity.class);
						authLauncher.launch(authIntent);
					}
				});
				activateBuilder.setNegativeButton("취소", null);
				// Skipped while finishing, so the dialog is not attached to a closing window.
				if (!isFinishing()) {
					activateBuilder.create().show();
				}
			} else if (type == 3) {
				Toast.makeText(MainActivity.this,
						"네트워크에 연결되어있지 않습니다.\n네트워크 상태를 확인하시고 다시 시도해주십시오.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this, "알 수 없는 에러가 발생하였습니다.\n관리자에게 문의해 주십시오.", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * The word study, settings and info entries open directly; push words, my words and MP3 go
	 * through the login and auth check with codes 1002 to 1004.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_word:
			startActivity(new Intent(this, StudyMenuActivity2.class));
			break;
		case R.id.layout_pushword:
			runActionIfLoggedIn(1002);
			break;
		case R.id.layout_myword:
			runActionIfLoggedIn(1003);
			break;
		case R.id.layout_mp3:
			runActionIfLoggedIn(1004);
			break;
		case R.id.layout_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.layout_info:
			startActivity(new Intent(this, InfoActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"));

		// Download results go to MainSoundDownloadResultListener and textbook-auth results to
		// MainMenuResultListener.
		downloadLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new MainSoundDownloadResultListener(this));
		authLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new MainMenuResultListener(this));

		findViewById(R.id.layout_word).setOnClickListener(this);
		findViewById(R.id.layout_pushword).setOnClickListener(this);
		findViewById(R.id.layout_myword).setOnClickListener(this);
		findViewById(R.id.layout_mp3).setOnClickListener(this);
		findViewById(R.id.layout_setting).setOnClickListener(this);
		findViewById(R.id.layout_info).setOnClickListener(this);

		// AppPaths is initialised only when rootPath is empty, and the code below needs it set.
		if (TextUtils.isEmpty(AppPaths.rootPath)) {
			AppPaths.init(this);
		}

		File dir = new File(AppPaths.rootPath);
		// Entries of the root directory accepted by DirectoryFilter; only the last path segments
		// of the two sound directories are kept.
		String[] fileList = dir.list(new DirectoryFilter());
		String defaultPathStr = DownloadActivity.trimTrailingSlash(AppPaths.defaultSoundDir);
		String studyPathStr = DownloadActivity.trimTrailingSlash(AppPaths.soundDir);

		// This keeps the text after the last slash. For example, "/a/study" gives "study".
		String defaultDirName = defaultPathStr.substring(defaultPathStr.lastIndexOf('/') + 1);
		String studyDirName = studyPathStr.substring(studyPathStr.lastIndexOf('/') + 1);

		// Delete every entry of the root directory except the two sound directories
		for (String fileName : fileList) {
			if (fileName.equals(defaultDirName) || fileName.equals(studyDirName)) {
				continue;
			}
			// Rebuilds the full path from rootDirPrefix and the entry name before deleting it
			// recursively.
			String absPath = AppPaths.rootDirPrefix + fileName;
			System.out.println(absPath);
			DownloadActivity.deleteRecursively(new File(absPath));
		}

		// Download the study sounds unless already done and the directory is not empty
		boolean downloadComplete = getSharedPreferences("default_study_sound_download_v1.0.3", MODE_PRIVATE).getBoolean("default_study_sound_download_v1.0.3", false)
				&& new File(AppPaths.soundDir).listFiles().length > 0;
		// The download is needed when the flag is false or the sound directory is empty.
		if (!downloadComplete) {
			// DownloadActivity is configured through its static fields, which are set before the
			// launch.
			DownloadActivity.fromSolutionServer = true;
			DownloadActivity.downloadFileName = "study_v1.22.0.zip";
			DownloadActivity.baseDir = AppPaths.studyDownloadDir;
			DownloadActivity.noticeMessage = getString(R.string.download);
			Intent downloadIntent = new Intent(this, DownloadActivity.class);
			downloadLauncher.launch(downloadIntent);
		}
	}
}
