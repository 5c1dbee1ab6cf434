/*
 * Loads the study options from shared preferences into two switches and a seek bar, and saves each
 * change as soon as the user makes it. The screen also offers a full reset, the policy pages,
 * login and logout, an account change and withdrawal. Login state lives in the "login_new"
 * preferences: onResume redraws the login area from them each time the screen comes back, while
 * logout edits both the preferences and the views at once. loadSettings fills the controls first
 * and attaches their listeners afterwards. The reset dialog writes the defaults and then calls
 * loadSettings again to show them.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import util.CryptoUtil;
import app.ui.listeners.RootCheckGuard;
import app.ui.listeners.SettingLoginResultListener;
import androidx.activity.result.contract.ActivityResultContracts;
import app.update.PreferenceUtil;
import util.PrefsHelper;
import util.StatusBarHelper;
import app.worddb.WordDatabase;

import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.service.NotificationReceiver;

import kr.co.waterbear.helper.AlarmHelper;

public class SettingActivity extends RootCheckGuard {
    /**
     * Holds "logined", "login_userid" and "login_username"; SplashActivity reads and clears the
     * same file.
     */
    public SharedPreferences loginPrefs;
    public SettingActivity activity;
    public SwitchCompat soundSwitch;
    public SwitchCompat touchSwitch;
    public SeekBar timerSeekBar;
    /**
     * The last value the user dragged the seek bar to; this is what onStopTrackingTouch stores.
     */
    public int delayProgress;
    public ActivityResultLauncher<Intent> loginLauncher;
    public TextView loginIdText;
    public Button loginButton, changeInfoButton;
    public TextView withdrawText;

    /**
     * This row is visible only while touch mode is off; updateMeanDelay switches it.
     */
    public ConstraintLayout meanDelayLayout;

    @Override
    public void onBackPressed() {
        // Back simply closes the screen, and the on-screen back button is routed here as well.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        loginPrefs = getSharedPreferences("login_new", Context.MODE_PRIVATE);
        activity = this;

        StatusBarHelper.setStatusBarColor(this, getColor(R.color.title_background));

        findViewById(R.id.btn_back).setOnClickListener(view -> {
            SettingActivity.this.onBackPressed();
        });

        soundSwitch = findViewById(R.id.switch_sound);
        touchSwitch = findViewById(R.id.switch_touch);
        timerSeekBar = findViewById(R.id.seekbar_timer);

        meanDelayLayout = findViewById(R.id.layout_mean_delay);

        // 로그인
        loginIdText = findViewById(R.id.txt_login_id);
        loginButton = findViewById(R.id.btn_login);
        changeInfoButton = findViewById(R.id.btn_change_info);
        withdrawText = findViewById(R.id.txt_withdraw_member);

        // Every control is looked up above this call because loadSettings reads them and attaches
        // their listeners.
        loadSettings();
        // registerForActivityResult has to be called before the activity reaches STARTED, and
        // calling it in onCreate meets that. Results from UserDataProcessActivity go to
        // SettingLoginResultListener.
        loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingLoginResultListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, including from LoginActivity, so the login area
        // reflects whatever the other screen stored.
        boolean isLogined = loginPrefs.getBoolean("logined", false);
        if (isLogined) {
            try {
                // The stored id is encrypted. If decryption throws, an empty id is shown and the
                // rest of the area still shows the logged-in state.
                loginIdText.setText(CryptoUtil.decrypt(this, loginPrefs.getString("login_userid", ""), true));
            } catch (Exception e) {
                loginIdText.setText("");
            }
            loginButton.setText("로그아웃");
            changeInfoButton.setVisibility(View.VISIBLE);
            withdrawText.setVisibility(View.VISIBLE);
            findViewById(R.id.txt2).setVisibility(View.VISIBLE);
        } else {
            loginIdText.setText("로그인 해주세요.");
            loginButton.setText("로그인");
            changeInfoButton.setVisibility(View.GONE);
            withdrawText.setVisibility(View.GONE);
            findViewById(R.id.txt2).setVisibility(View.GONE);
        }
    }

    public void loadSettings() {
        // Defaults are sound on and touch off, and the mean-delay row follows the touch value.
        soundSwitch.setChecked(PrefsHelper.getBoolean(activity, "setting_sound_key", true));
        boolean isTouched = PrefsHelper.getBoolean(activity, "setting_touch_key", false);
        touchSwitch.setChecked(isTouched);
        updateMeanDelay(isTouched);
        // The delay is a float kept in its own "setting_time_key" file. It reads as 1000 when
        // absent and is cut to an int, so 1500.7 becomes 1500; SeekBar clamps the result to its
        // own range.
        timerSeekBar.setProgress((int) activity.getSharedPreferences("setting_time_key", MODE_PRIVATE)
                .getFloat("setting_time_key", 1000));
        // The value is taken from the bar after clamping, so releasing the bar without dragging it
        // saves the value that is shown.
        delayProgress = timerSeekBar.getProgress();
        // Listeners are attached only after the initial values are set, so the first load writes
        // nothing back to the preferences.
        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Only drags by the user update the value, so programmatic setProgress calls never
                // change what gets saved.
                if (fromUser) {
                    delayProgress = progressValue;
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {

            }


            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // This saves the last user-dragged value held in delayProgress, which is the shown
                // value until the first drag. commit() writes synchronously before it returns.
                SharedPreferences.Editor editor = activity.getSharedPreferences("setting_time_key", MODE_PRIVATE).edit();
                editor.putFloat("setting_time_key", delayProgress);
                editor.commit();
            }
        });

        // Each toggle is written at once; there is no separate save step.
        soundSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            PrefsHelper.putBoolean(activity, "setting_sound_key", b);
        });

        // The mean-delay row is updated before the new value is stored.
        touchSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            updateMeanDelay(b);
            PrefsHelper.putBoolean(activity, "setting_touch_key", b);
        });

        // 초기화
        findViewById(R.id.btn_reset).setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this.activity);
            // With setCancelable(false), only the two buttons close this dialog; "아니오" has a null
            // listener and just dismisses it.
            builder.setMessage("Push 어휘, 나만의 단어장, 학습 설정이 모두 초기화 됩니다. 초기화 하시겠습니까?")
                    .setCancelable(false).setPositiveButton("예",
                            (dialog, id) -> {
                                WordDatabase db = WordDatabase.getInstance(activity);
                                // All study progress rows are deleted and every day is marked
                                // unstudied.
                                db.database.execSQL("DELETE FROM tb_progress;");
                                db.database.execSQL("UPDATE tb_day SET studied=0;");

                                // 알람삭제
                                AlarmHelper.cancelAlarm(activity, NotificationReceiver.class, 1);
                                AlarmHelper.cancelAlarm(activity, NotificationReceiver.class, 2);
                                AlarmHelper.cancelAlarm(activity, NotificationReceiver.class, 3);
                                AlarmHelper.cancelAlarm(activity, NotificationReceiver.class, 4);

                                PrefsHelper.putBoolean(activity, "push_setting_key", false);
                                PrefsHelper.putBoolean(activity, "push_day1_key", false);
                                PrefsHelper.putBoolean(activity, "push_day2_key", false);
                                PrefsHelper.putBoolean(activity, "push_day3_key", false);
                                PrefsHelper.putBoolean(activity, "push_day4_key", false);
                                PrefsHelper.putBoolean(activity, "push_day5_key", false);
                                PrefsHelper.putBoolean(activity, "push_day6_key", false);
                                PrefsHelper.putBoolean(activity, "push_day7_key", false);
                                // Sound and touch return to the defaults that loadSettings uses,
                                // but the delay is stored as 0, not the 1000 used when the key is
                                // absent.
                                PrefsHelper.putBoolean(activity, "setting_sound_key", true);
                                PrefsHelper.putBoolean(activity, "setting_touch_key", false);
                                SharedPreferences.Editor editor = activity.getSharedPreferences("setting_time_key",
                                        MODE_PRIVATE).edit();
                                editor.putFloat("setting_time_key", 0);
                                editor.commit();

                                soundSwitch.setSelected(PrefsHelper.getBoolean(activity, "setting_sound_key", true));
                                boolean isTouchedReset = PrefsHelper.getBoolean(activity, "setting_touch_key", false);
                                touchSwitch.setSelected(isTouchedReset);
                                updateMeanDelay(!isTouchedReset);
                                timerSeekBar.setProgress((int) activity.getSharedPreferences("setting_time_key", MODE_PRIVATE)
                                        .getFloat("setting_time_key", 0));

                                Toast.makeText(activity, "초기화 되었습니다.", Toast.LENGTH_SHORT).show();

                                // This re-reads every stored value into the controls and attaches
                                // the listeners again; each setOn…Listener call replaces the
                                // earlier listener instead of adding one.
                                SettingActivity.this.loadSettings();
                            }).setNegativeButton("아니오", null);
            AlertDialog alert = builder.create();
            alert.show();
        });

        // 이용약관
        findViewById(R.id.txt_terms).setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/policy/terms.html")));
        });

        findViewById(R.id.txt_privacy_policy).setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/policy/privacy_policy.html")));
        });

        loginButton.setOnClickListener(view -> {
            // One button serves as both login and logout, chosen by the stored "logined" flag.
            if (SettingActivity.this.loginPrefs.getBoolean("logined", false)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this.activity);
                builder.setMessage("로그아웃 하시겠습니까?")
                        .setCancelable(false).setPositiveButton("예",
                                (dialog, id) -> {
                                    // Removing the three keys logs the user out. The views are
                                    // reset here as well because the screen stays resumed, so
                                    // onResume will not redraw them.
                                    PreferenceUtil.removePreference("logined", loginPrefs);
                                    PreferenceUtil.removePreference("login_userid", loginPrefs);
                                    PreferenceUtil.removePreference("login_username", loginPrefs);

                                    loginIdText.setText("로그인 해주세요.");
                                    loginButton.setText("로그인");
                                    changeInfoButton.setVisibility(View.GONE);
                                    withdrawText.setVisibility(View.GONE);
                                    findViewById(R.id.txt2).setVisibility(View.GONE);
                                }).setNegativeButton("아니오", new DismissClickListener());
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // Login happens in a separate activity, and onResume picks up the new state when
                // this screen comes back.
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        // Account change and withdrawal share UserDataProcessActivity, which tells them apart by
        // the "type" extra; both report back through loginLauncher.
        changeInfoButton.setOnClickListener(view -> {
            Intent intent = new Intent(SettingActivity.this, UserDataProcessActivity.class);
            intent.putExtra("type", "c");
            SettingActivity.this.loginLauncher.launch(intent);
        });

        withdrawText.setOnClickListener(view -> {
            Intent intent = new Intent(SettingActivity.this, UserDataProcessActivity.class);
            intent.putExtra("type", "q");
            SettingActivity.this.loginLauncher.launch(intent);
        });

        ((TextView) findViewById(R.id.txt_version)).setText("v 1.0.13");
    }

    /**
     * Takes the touch setting and shows the mean-delay row only when touch mode is off.
     */
    public void updateMeanDelay(boolean b) {
        if (!b) {
            meanDelayLayout.setVisibility(View.VISIBLE);
        } else {
            meanDelayLayout.setVisibility(View.GONE);
        }
    }
}
