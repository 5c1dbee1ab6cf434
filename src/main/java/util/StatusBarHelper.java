/*
 * Sets the status bar colour of one activity's window; the flag lets the window draw the bar's
 * background, without which setStatusBarColor has no effect.
 */
package util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarHelper {
    /** Paints the status bar of the activity's window in the given color. */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
