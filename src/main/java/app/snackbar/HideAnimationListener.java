/*
 * An animator listener for the bar's hide animation. When that animation ends, it tells the bar it
 * is hidden.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class HideAnimationListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;

    public HideAnimationListener(BaseTransientBottomBar bar, int ignore) {
        this.bar = bar;
    }

    /**
     * Calls bar.onViewHidden() when the animation ends.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        bar.onViewHidden();
    }
}
