package app.snackbar;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import h0.a_2;
import i0.c;

public final class DismissAccessibilityDelegate extends a_2 {
    public final BaseTransientBottomBar bar;

    public DismissAccessibilityDelegate(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    /**
     * Fills the node from the wrapped delegate first. Only then does it add the dismiss action and
     * mark the node dismissable.
     */
    @Override
    public void d(
        View host,
        c info)
    {
        a.onInitializeAccessibilityNodeInfo(
            host,
            info.a
        );
        int actionDismiss
            = AccessibilityNodeInfo.ACTION_DISMISS;
        info.a(actionDismiss);
        info.a
           .setDismissable(true);
    }

    /**
     * Dismiss is handled here by calling bar.a() and always reports success. Every other action
     * goes to the base handler.
     */
    @Override
    public boolean g(
        View host,
        int action,
        Bundle args)
    {
        boolean performed;
        int actionDismiss
            = AccessibilityNodeInfo.ACTION_DISMISS;
        if (action == actionDismiss)
        {
            bar.a();
            performed = true;
        } else {
            performed = super.g(
                host,
                action,
                args
            );
        }
        return performed;
    }
}
