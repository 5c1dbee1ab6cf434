package app.ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class MenuSwapListener extends AnimatorListenerAdapter {
    public final ActionMenuView menuView;
    public final int alignment;
    public final boolean attached;
    public final BottomAppBar bar;
    /**
     * Set on cancel. Android still calls onAnimationEnd after a cancel, so this flag turns that
     * call into a no-op.
     */
    public boolean cancelled;

    public MenuSwapListener(BottomAppBar bar, ActionMenuView actionMenuView, int alignment, boolean attached) {
        this.bar = bar;
        this.menuView = actionMenuView;
        this.alignment = alignment;
        this.attached = attached;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!this.cancelled) {
            // z records whether a0 was non-zero before it is cleared. In that case the menu is
            // emptied and rebuilt with k.
            boolean z = this.bar.a0 != 0;
            int i = this.bar.a0;
            if (i != 0) {
                this.bar.a0 = 0;
                this.bar.getMenu().clear();
                this.bar.k(i);
            }
            this.bar.w(this.menuView, this.alignment, this.attached, z);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.cancelled = true;
    }
}
