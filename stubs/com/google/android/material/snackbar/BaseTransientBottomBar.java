// Stand-in for com.google.android.material.snackbar.BaseTransientBottomBar (not served): only the members this app calls, and the show/hide steps that start app/snackbar's listeners.
package com.google.android.material.snackbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.core.view.WindowInsetsCompat;

import app.snackbar.DismissAccessibilityDelegate;
import app.snackbar.FadeInListener;
import app.snackbar.FadeOutListener;
import app.snackbar.HideAnimationListener;
import app.snackbar.HideRunnable;
import app.snackbar.InsetsListener;
import app.snackbar.ShowAnimationListener;

public abstract class BaseTransientBottomBar {
    static final Handler handler = new Handler(Looper.getMainLooper());

    private final ViewGroup parent;
    // The bar's own view; its only child is the content.
    public final FrameLayout view;
    // The content, which fades its message and action as the bar slides.
    public final View contentViewCallback;
    // Duration: -2 indefinite, -1 short, 0 long, or milliseconds.
    public int duration;
    // Window insets at the bottom, left and right, kept clear by the bar's margins.
    public int extraBottomMarginWindowInset;
    public int extraLeftMarginWindowInset;
    public int extraRightMarginWindowInset;
    // The manager's show/hide reach the bar on the main thread.
    public final SnackbarManager.Callback managerCallback = new SnackbarManager.Callback() {
        @Override
        public void show() {
            handler.post(BaseTransientBottomBar.this::showView);
        }

        @Override
        public void dismiss(int event) {
            handler.post(() -> hideView(event));
        }
    };

    protected BaseTransientBottomBar(Context context, ViewGroup parent, View content, View contentCallback) {
        this.parent = parent;
        this.contentViewCallback = contentCallback;
        view = new FrameLayout(context);
        view.addView(content);
        InsetsListener insetsListener = new InsetsListener(this);
        view.setOnApplyWindowInsetsListener((v, insets) ->
                insetsListener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets)).toWindowInsets());
        view.setAccessibilityDelegate(new DismissAccessibilityDelegate(this).getBridge());
        // A bar whose view leaves the window while shown or queued is hidden.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (SnackbarManager.getInstance().isCurrentOrNext(managerCallback)) {
                    handler.post(new HideRunnable(BaseTransientBottomBar.this));
                }
            }
        });
    }

    public int getDuration() {
        return duration;
    }

    public void dismiss() {
        dispatchDismiss(3);
    }

    public void dispatchDismiss(int event) {
        SnackbarManager.getInstance().dismiss(managerCallback, event);
    }

    // Bottom, left and right margins keep the bar clear of the system bars.
    public void updateMargins() {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The insets replace any margins set before; the library adds the insets to the
            // margins the bar started with.
            params.setMargins(extraLeftMarginWindowInset, params.topMargin, extraRightMarginWindowInset, extraBottomMarginWindowInset);
            view.requestLayout();
        }
    }

    // The bar is in: its timeout starts.
    public void onViewShown() {
        SnackbarManager.getInstance().onShown(managerCallback);
    }

    // The bar is out: the manager moves on and the view leaves its parent.
    public void onViewHidden() {
        SnackbarManager.getInstance().onDismissed(managerCallback);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // With touch exploration on, the bar fades in place instead of sliding.
    private boolean fades() {
        // The library picks fade or slide by its animation mode, and with a spoken-feedback
        // service on, it shows and hides with no animation at all.
        AccessibilityManager manager = (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isTouchExplorationEnabled();
    }

    void showView() {
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        Animator animator;
        if (fades()) {
            // Alpha only here; the library's fade-in also scales the bar up from 0.8.
            animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(150L);
            animator.addListener(new ShowAnimationListener(this));
        } else {
            animator = slide(1f, 0f);
            animator.addListener(new FadeInListener(this));
        }
        animator.start();
    }

    void hideView(int event) {
        if (view.getParent() == null) {
            onViewHidden();
            return;
        }
        Animator animator;
        if (fades()) {
            animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(75L);
            animator.addListener(new HideAnimationListener(this, event));
        } else {
            animator = slide(0f, 1f);
            animator.addListener(new FadeOutListener(this, event));
        }
        animator.start();
    }

    // Moves the bar down by a fraction of its height (read each frame, as it is laid out late).
    private ValueAnimator slide(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(250L);
        // Slides by the view's height alone; the library also counts the bottom margin, so that
        // the bar starts fully off screen.
        animator.addUpdateListener(a -> view.setTranslationY(view.getHeight() * (float) a.getAnimatedValue()));
        return animator;
    }
}
