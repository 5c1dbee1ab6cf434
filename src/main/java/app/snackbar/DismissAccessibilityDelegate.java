/*
 * An accessibility delegate for a transient bottom bar that exposes a dismiss action. Node setup
 * adds ACTION_DISMISS and marks the node dismissable, so accessibility services can offer
 * dismissal. performAccessibilityAction then routes that action to the bar's dismiss method.
 */
package app.snackbar;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class DismissAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final BaseTransientBottomBar bar;

    public DismissAccessibilityDelegate(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(
        View host,
        AccessibilityNodeInfoCompat info)
    {
        // The original delegate fills the node's default information first, so the dismiss action
        // is added on top of it and does not replace it.
        mOriginalDelegate.onInitializeAccessibilityNodeInfo(
            host,
            info.unwrap()
        );
        int actionDismiss
            = AccessibilityNodeInfo.ACTION_DISMISS;
        // The action and the dismissable flag are set together, so services list dismiss as
        // available and its request comes back through performAccessibilityAction.
        info.addAction(actionDismiss);
        info.unwrap()
           .setDismissable(true);
    }

    /**
     * Dismiss is handled here by calling bar.dismiss() and always reports success. Every other action
     * goes to the base handler.
     */
    @Override
    public boolean performAccessibilityAction(
        View host,
        int action,
        Bundle args)
    {
        boolean performed;
        int actionDismiss
            = AccessibilityNodeInfo.ACTION_DISMISS;
        if (action == actionDismiss)
        {
            bar.dismiss();
            performed = true;
        } else {
            performed = super.performAccessibilityAction(
                host,
                action,
                args
            );
        }
        return performed;
    }
}
