/*
 * A Runnable wrapper around one BaseTransientBottomBar, so its onViewHidden call can be handed to
 * any code that schedules Runnables.
 */
package app.snackbar;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class HideRunnable implements Runnable {
    public final BaseTransientBottomBar owner;

    public HideRunnable(BaseTransientBottomBar owner) {
        this.owner = owner;
    }

    /**
     * Runs owner.onViewHidden() when executed.
     */
    @Override
    public void run() {
        owner.onViewHidden();
    }
}
