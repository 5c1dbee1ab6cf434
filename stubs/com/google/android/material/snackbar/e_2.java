// Stand-in for material's BaseTransientBottomBar attach-state listener (not served): a bar whose view leaves the window while shown or queued is hidden.
package com.google.android.material.snackbar;

import android.view.View;

import app.snackbar.ShowRunnable;

public final class e_2 implements View.OnAttachStateChangeListener {
    public final BaseTransientBottomBar a;

    e_2(BaseTransientBottomBar bar) {
        a = bar;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (i_2.b().isShownOrQueued(a.m)) {
            BaseTransientBottomBar.handler.post(new ShowRunnable(this));
        }
    }
}
