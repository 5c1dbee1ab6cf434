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

import app.snackbar.DismissAccessibilityDelegate;
import app.snackbar.FadeInListener;
import app.snackbar.FadeOutListener;
import app.snackbar.HideAnimationListener;
import app.snackbar.InsetsListener;
import app.snackbar.ShowAnimationListener;

import h0.e0_2;

public abstract class BaseTransientBottomBar {
    static final Handler handler = new Handler(Looper.getMainLooper());

    private final ViewGroup parent;
    // The bar's own view; its only child is the content.
    public final FrameLayout c_3;
    // The content, which fades its message and action as the bar slides.
    public final View d;
    // Duration: -2 indefinite, -1 short, 0 long, or milliseconds.
    public int e;
    // Window insets at the bottom, left and right, kept clear by the bar's margins.
    public int h;
    public int i;
    public int j;
    public final BaseTransientBottomBar$c m = new BaseTransientBottomBar$c(this);

    protected BaseTransientBottomBar(Context context, ViewGroup parent, View content, View contentCallback) {
        this.parent = parent;
        this.d = contentCallback;
        c_3 = new FrameLayout(context);
        c_3.addView(content);
        InsetsListener insetsListener = new InsetsListener(this);
        c_3.setOnApplyWindowInsetsListener((view, insets) -> insetsListener.a(view, new e0_2(insets)).insets);
        c_3.setAccessibilityDelegate(new DismissAccessibilityDelegate(this).bridge);
        c_3.addOnAttachStateChangeListener(new e_2(this));
    }

    public int g() {
        return e;
    }

    public void a() {
        b(3);
    }

    public void b(int event) {
        i_2.b().dismiss(m, event);
    }

    // Bottom, left and right margins keep the bar clear of the system bars.
    public void f() {
        if (c_3.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) c_3.getLayoutParams();
            params.setMargins(i, params.topMargin, j, h);
            c_3.requestLayout();
        }
    }

    // The bar is in: its timeout starts.
    public void d() {
        i_2.b().onShown(m);
    }

    // The bar is out: the manager moves on and the view leaves its parent.
    public void c() {
        i_2.b().onDismissed(m);
        if (c_3.getParent() instanceof ViewGroup) {
            ((ViewGroup) c_3.getParent()).removeView(c_3);
        }
    }

    // With touch exploration on, the bar fades in place instead of sliding.
    private boolean fades() {
        AccessibilityManager manager = (AccessibilityManager) c_3.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isTouchExplorationEnabled();
    }

    void showView() {
        if (c_3.getParent() == null) {
            parent.addView(c_3, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        Animator animator;
        if (fades()) {
            animator = ObjectAnimator.ofFloat(c_3, View.ALPHA, 0f, 1f).setDuration(150L);
            animator.addListener(new HideAnimationListener(this));
        } else {
            animator = slide(1f, 0f);
            animator.addListener(new FadeInListener(this));
        }
        animator.start();
    }

    void hideView(int event) {
        if (c_3.getParent() == null) {
            c();
            return;
        }
        Animator animator;
        if (fades()) {
            animator = ObjectAnimator.ofFloat(c_3, View.ALPHA, 1f, 0f).setDuration(75L);
            animator.addListener(new ShowAnimationListener(this, event));
        } else {
            animator = slide(0f, 1f);
            animator.addListener(new FadeOutListener(this, event));
        }
        animator.start();
    }

    // Moves the bar down by a fraction of its height (read each frame, as it is laid out late).
    private ValueAnimator slide(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(250L);
        animator.addUpdateListener(a -> c_3.setTranslationY(c_3.getHeight() * (float) a.getAnimatedValue()));
        return animator;
    }
}
