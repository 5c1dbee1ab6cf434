// Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat (not served): wraps the platform node.
package androidx.core.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityNodeInfoCompat {
    private final AccessibilityNodeInfo mInfo;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        mInfo = info;
    }

    public AccessibilityNodeInfo unwrap() {
        return mInfo;
    }

    /**
     * Unlike AndroidX, a mask of several actions stays one action here.
     */
    public void addAction(int action) {
        mInfo.addAction(new AccessibilityNodeInfo.AccessibilityAction(action, null));
    }
}
