/*
 * An animator listener for the bar's show animation. When that animation ends, it tells the bar it
 * is shown.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class ShowAnimationListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;

    public ShowAnimationListener(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    /**
     * Calls bar.onViewShown() when the animation ends, including after a cancel.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        bar.onViewShown();
    }
}
