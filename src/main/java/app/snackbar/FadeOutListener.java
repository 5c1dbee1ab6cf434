package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class FadeOutListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;

    /**
     * The int argument is accepted but never stored.
     */
    public FadeOutListener(BaseTransientBottomBar bar, int ignore) {
        this.bar = bar;
    }

    /**
     * As the outer animation starts, fades the message from 1 to 0 alpha over 180 ms with no delay.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        SnackbarContentLayout layout
            = (SnackbarContentLayout) bar.contentViewCallback;
        layout.messageView
              .setAlpha(1f);
        long duration = 180L;
        long startDelay = 0L;
        layout.messageView
              .animate()
              .alpha(0f)
              .setDuration(duration)
              .setStartDelay(startDelay)
              .start();
        // The action gets the same fade only when visible. A hidden view keeps its alpha.
        if (layout.actionView.getVisibility() == View.VISIBLE) {
            layout.actionView.setAlpha(1f);
            layout.actionView
                  .animate()
                  .alpha(0f)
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
        bar.onViewHidden();
    }
}
