/*
 * Handles the result of an activity launched from the main screen. On success it reads
 * pendingAction to find which menu tile started the launch, and fires that tile's click handler
 * again so the original action goes ahead.
 */
package app.ui.listeners;

import android.app.Activity;

import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.MainActivity;

public final class MainMenuResultListener implements androidx.activity.result.ActivityResultCallback {

    public final MainActivity mainActivity;

    public MainMenuResultListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onActivityResult(Object result) {
        // Only RESULT_OK replays the pending tap; other results and unknown action codes do
        // nothing.
        if (((androidx.activity.result.ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
            switch (mainActivity.pendingAction) {
                // callOnClick runs the view's attached click listener directly, as a real tap
                // would.
                case 1002:
                    mainActivity.findViewById(R.id.layout_pushword).callOnClick();
                    break;
                case 1003:
                    mainActivity.findViewById(R.id.layout_myword).callOnClick();
                    break;
                case 1004:
                    mainActivity.findViewById(R.id.layout_mp3).callOnClick();
                    break;
            }
        }
    }
}
