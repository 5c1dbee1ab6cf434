/*
 * Clears the bar's menuAnimator once the animation ends. Android calls onAnimationEnd after a
 * cancel too, so the reference is dropped either way; onAnimationStart does nothing.
 */
package app.ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final BottomAppBar bar;

    public AnimationEndListener(BottomAppBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.bar.menuAnimator = null;
    }
}
