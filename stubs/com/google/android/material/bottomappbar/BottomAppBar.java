// Stand-in for com.google.android.material.bottomappbar.BottomAppBar (not served): a plain bar with a menu and a FAB beside it; only the members app/ui/bottombar calls, and the mode change that starts those listeners.
package com.google.android.material.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionMenuView;

import app.ui.bottombar.AnimationEndListener;
import app.ui.bottombar.FabMarginState;
import app.ui.bottombar.FabResetListener;
import app.ui.bottombar.FabTranslationCallback;
import app.ui.bottombar.MenuSwapListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Extends FrameLayout here; the library's bar is a Toolbar that draws a cradle around the FAB.
 */
public class BottomAppBar extends FrameLayout {
    // The menu fade-out/move/fade-in running now.
    public Animator menuAnimator;
    // The FAB hide running now (it moves and shows again when hidden).
    public Animator modeAnimator;
    // A menu resource waiting to replace the menu while it is faded out; 0 for none.
    public int pendingMenuResId;
    private final ActionMenuView menuView;
    // The FAB's left edge in the bar (mode 0 = center, 1 = end); the menu keeps left of it.
    private final FabMarginState fabMargin = new FabMarginState();
    private int fabAlignmentMode;

    public BottomAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuView = new ActionMenuView(context);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public Menu getMenu() {
        return menuView.getMenu();
    }

    public void replaceMenu(int menuRes) {
        // Adds to the items already there; the library clears the menu first and ignores resource
        // 0.
        new MenuInflater(getContext()).inflate(menuRes, getMenu());
    }

    private FloatingActionButton fab() {
        // The FAB is the first FloatingActionButton sibling here; the library takes the FAB that
        // depends on the bar in its CoordinatorLayout.
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int index = 0; index < parent.getChildCount(); index++) {
                if (parent.getChildAt(index) instanceof FloatingActionButton) {
                    return (FloatingActionButton) parent.getChildAt(index);
                }
            }
        }
        return null;
    }

    // The FAB's shift from the bar's center: none in center mode, towards the end in end mode.
    public float getFabTranslationX(int mode) {
        FloatingActionButton fab = fab();
        // End mode ignores layout direction and the FAB's margins here; the library mirrors the
        // shift for right-to-left layouts.
        return mode == 1 && fab != null ? getWidth() / 2f - fab.getWidth() : 0f;
    }

    // Places the menu at the end, or left of the FAB when the FAB sits at the end.
    public void translateActionMenuView(ActionMenuView view, int mode, boolean fabAttached, boolean menuReplaced) {
        FloatingActionButton fab = fab();
        float translation = 0f;
        if (fab != null) {
            fabMargin.left = getWidth() / 2f + getFabTranslationX(mode) - fab.getWidth() / 2f;
            if (mode == 1 && fabAttached) {
                translation = Math.min(0f, fabMargin.left - view.getRight());
            }
        }
        view.setTranslationX(translation);
    }

    // Moves the FAB to the mode (it scales out, moves, scales in) and the menu with it; a
    // non-zero menuRes replaces the menu while it is faded out.
    public void setFabAlignmentModeAndReplaceMenu(int mode, int menuRes) {
        pendingMenuResId = menuRes;
        FloatingActionButton fab = fab();
        if (mode != fabAlignmentMode && fab != null) {
            if (modeAnimator != null) {
                modeAnimator.cancel();
            }
            modeAnimator = fab.hide(new FabTranslationCallback(this, mode));
            modeAnimator.addListener(new FabResetListener(this));
        }
        if (menuAnimator != null) {
            menuAnimator.cancel();
        }
        boolean fabAttached = fab != null && fab.getVisibility() == View.VISIBLE;
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(menuView, View.ALPHA, 0f);
        fadeOut.addListener(new MenuSwapListener(this, menuView, mode, fabAttached));
        AnimatorSet menuSwap = new AnimatorSet();
        menuSwap.playSequentially(fadeOut, ObjectAnimator.ofFloat(menuView, View.ALPHA, 1f));
        menuSwap.addListener(new AnimationEndListener(this));
        menuAnimator = menuSwap;
        menuSwap.start();
        fabAlignmentMode = mode;
    }
}
