/*
 * Handles the result of the activity started through the adapter's authLauncher; only RESULT_OK
 * goes on to start the study session the adapter last recorded.
 */
package app.pridero;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class AuthResultCallback
        implements ActivityResultCallback {
    public final StudyMenuAdapter owner;

    public AuthResultCallback(StudyMenuAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The cast holds because the launcher uses StartActivityForResult, whose results are
        // ActivityResult objects.
        int resultCode = ((ActivityResult) result).getResultCode();
        if (resultCode == Activity.RESULT_OK) {
            StudyMenuAdapter.startStudySession(owner);
        }
    }
}
