/*
 * Result callback that moves the access activity on to its splash step when a launched activity
 * returns.
 */
package app.ui.listeners;

import com.pelmera.etsvoca2022.ui.AccessActivity;

/**
 * Uses the raw interface type, so the result arrives as Object.
 */
public final class AccessActivityResultCallback implements androidx.activity.result.ActivityResultCallback {
    public final AccessActivity activity;

    public AccessActivityResultCallback(AccessActivity accessActivity) {
        this.activity = accessActivity;
    }

    /**
     * Whatever the result holds, openSplash runs.
     */
    @Override
    public final void onActivityResult(Object result) {
        activity.openSplash();
    }
}
