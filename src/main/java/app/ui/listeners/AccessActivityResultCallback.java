package app.ui.listeners;

import com.pelmera.etsvoca2022.ui.AccessActivity;

public final class AccessActivityResultCallback implements androidx.activity.result.ActivityResultCallback {
    public final AccessActivity activity;

    public AccessActivityResultCallback(AccessActivity accessActivity) {
        this.activity = accessActivity;
    }

    /**
     * Whatever the result holds, openSplash runs. The cast only fixes the expected result type.
     */
    @Override
    public final void onActivityResult(Object result) {
        androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult) result;
        activity.openSplash();
    }
}
