/*
 * Immutable holder of one Activity reference, set once by the constructor and exposed as the
 * public field host.
 */
package launcher;

import android.app.Activity;

/**
 * Holds the activity that opens outside pages, such as the store page SplashDialogListener starts
 * from host.
 */
public final class ActivityLauncher {
    public final Activity host;

    public ActivityLauncher(Activity host) {
        this.host = host;
    }
}
