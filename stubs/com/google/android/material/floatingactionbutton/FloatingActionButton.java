// Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButton (not served): a button that scales out and back in, telling its OnVisibilityChangedListener when it is hidden and shown.
package com.google.android.material.floatingactionbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ObjectAnimator scaleTo(float scale) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.SCALE_X, scale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scale));
        animator.setDuration(150L);
        animator.setAutoCancel(true);
        return animator;
    }

    /**
     * Returns the animator here, where the library's hide returns nothing; the hidden button ends
     * INVISIBLE, while the library's hide(listener) leaves it GONE.
     */
    public Animator hide(OnVisibilityChangedListener listener) {
        ObjectAnimator animator = scaleTo(0f);
        animator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setVisibility(View.INVISIBLE);
                    listener.onHidden(FloatingActionButton.this);
                }
            }
        });
        animator.start();
        return animator;
    }

    // Shows the button; fromUser is accepted as the library's show(listener, fromUser) takes it.
    public void show(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(View.VISIBLE);
        ObjectAnimator animator = scaleTo(1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onShown(FloatingActionButton.this);
            }
        });
        animator.start();
    }

    public abstract static class OnVisibilityChangedListener {
        public void onShown(FloatingActionButton fab) {
        }

        public void onHidden(FloatingActionButton fab) {
        }
    }
}
