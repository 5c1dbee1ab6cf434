/*
 * Handles the return from the login screen opened by settings. On RESULT_OK it deletes three
 * stored login entries and resets the label and button to logged-out text, and any other result
 * changes nothing.
 */
package app.ui.listeners;

import android.app.Activity;

import com.pelmera.etsvoca2022.ui.SettingActivity;

import app.update.PreferenceUtil;

public final class SettingLoginResultListener implements androidx.activity.result.ActivityResultCallback {

    public final SettingActivity settingActivity;

    public SettingLoginResultListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onActivityResult(Object result) {
        if (((androidx.activity.result.ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
            // The removals go through the activity's loginPrefs, so that field must be set before
            // a result arrives.
            PreferenceUtil.removePreference("logined", settingActivity.loginPrefs);
            PreferenceUtil.removePreference("login_userid", settingActivity.loginPrefs);
            PreferenceUtil.removePreference("login_username", settingActivity.loginPrefs);
            settingActivity.loginIdText.setText("로그인 해주세요.");
            settingActivity.loginButton.setText("로그인");
        }
    }
}
