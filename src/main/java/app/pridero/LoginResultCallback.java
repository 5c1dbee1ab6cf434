/*
 * Handles the result of the LoginActivity launched from chooseStudyMode. On RESULT_OK it runs the
 * same background authorization check that chooseStudyMode runs when the user is already logged
 * in; any other result does nothing.
 */
package app.pridero;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.auth.AuthChecker;

public final class LoginResultCallback implements ActivityResultCallback {
    public final StudyMenuAdapter owner;

    public LoginResultCallback(StudyMenuAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object result) {
        int resultCode = ((ActivityResult) result).getResultCode();
        if (resultCode == Activity.RESULT_OK) {
            AuthChecker authChecker = new AuthChecker(
                    this.owner.context,
                    this.owner.progressListener);
            // The check runs on its own thread and reports its outcome as an int code through
            // progressListener, which forwards it to the adapter's handler.
            new Thread(authChecker.authTask).start();
        }
    }
}
