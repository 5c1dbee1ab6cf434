package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class FadeInListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;

    public FadeInListener(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    /**
     * As the outer animation starts, fades the message from 0 to 1 alpha over 180 ms after a 70 ms
     * delay.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        SnackbarContentLayout layout
            = (SnackbarContentLayout) bar.contentViewCallback;
        layout.messageView
              .setAlpha(0f);
        long duration = 180L;
        long startDelay = 70L;
        layout.messageView
              .animate()
              .alpha(1f)
              .setDuration(duration)
              .setStartDelay(startDelay)
              .start();
        // The action gets the same fade only when visible. A hidden view keeps its alpha.
        if (layout.actionView.getVisibility() == View.VISIBLE) {
            layout.actionView.setAlpha(0f);
            layout.actionView
                  .animate()
                  .alpha(1f)
                  .setDuration(duration)
                  .setStartDelay(startDelay)
                  .start();
        }
    }

    /**
     * Fires when the outer animation ends, not when the child fades end.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        bar.onViewShown();
    }
}
