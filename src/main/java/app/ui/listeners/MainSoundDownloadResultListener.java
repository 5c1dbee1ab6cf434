/*
 * Records whether the default study sound download finished, using the "down" boolean extra of the
 * returned intent. True saves the flag as true, while false or a missing extra saves false and
 * closes the main activity.
 */
package app.ui.listeners;

import com.pelmera.etsvoca2022.ui.MainActivity;

import util.PrefsHelper;

public final class MainSoundDownloadResultListener implements androidx.activity.result.ActivityResultCallback {

    public final MainActivity mainActivity;

    public MainSoundDownloadResultListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onActivityResult(Object result) {
        if (((androidx.activity.result.ActivityResult) result).getData().getBooleanExtra("down", false)) {
            PrefsHelper.putBoolean(mainActivity, "default_study_sound_download_v1.0.3", true);
        } else {
            PrefsHelper.putBoolean(mainActivity, "default_study_sound_download_v1.0.3", false);
            mainActivity.finish();
        }
    }
}
