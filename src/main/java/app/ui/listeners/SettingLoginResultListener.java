package app.ui.listeners;

import android.app.Activity;

import com.pelmera.etsvoca2022.ui.SettingActivity;

import app.update.PreferenceUtil;

public final class SettingLoginResultListener implements androidx.activity.result.b_2 {

    public final SettingActivity settingActivity;

    public SettingLoginResultListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void a(Object result) {
        // On OK, the three login keys under loginId are removed before the labels switch to the
        // logged-out text.
        if (((androidx.activity.result.a_2) result).d == Activity.RESULT_OK) {
            PreferenceUtil.remove("logined", settingActivity.loginId);
            PreferenceUtil.remove("login_userid", settingActivity.loginId);
            PreferenceUtil.remove("login_username", settingActivity.loginId);
            settingActivity.statusText.setText("로그인 해주세요.");
            settingActivity.loginButtonText.setText("로그인");
        }
    }
}
