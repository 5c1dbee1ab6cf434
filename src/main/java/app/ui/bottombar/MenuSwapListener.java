/*
 * Finishes a menu swap on the bottom bar. When the animation ends without being cancelled, the
 * listener loads any menu resource left in pendingMenuResId. It then repositions the action menu
 * view with the stored alignment and attached flag.
 */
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
     * Set by onAnimationCancel. Android still calls onAnimationEnd after a cancel, so this flag is
     * what skips the swap.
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
            // replaceMenu records whether a menu was pending before pendingMenuResId is cleared. In
            // that case the menu is emptied and rebuilt from it.
            boolean replaceMenu = this.bar.pendingMenuResId != 0;
            int i = this.bar.pendingMenuResId;
            if (i != 0) {
                this.bar.pendingMenuResId = 0;
                this.bar.getMenu().clear();
                this.bar.replaceMenu(i);
            }
            // Runs even when no menu was pending; replaceMenu is then false.
            this.bar.translateActionMenuView(this.menuView, this.alignment, this.attached, replaceMenu);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.cancelled = true;
    }
}
