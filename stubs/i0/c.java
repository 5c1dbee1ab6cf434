// Stand-in for androidx.core's AccessibilityNodeInfoCompat (not served): wraps the platform node.
package i0;

import android.view.accessibility.AccessibilityNodeInfo;

public final class c {
    public final AccessibilityNodeInfo a;

    public c(AccessibilityNodeInfo info) {
        a = info;
    }

    public void a(int action) {
        a.addAction(new AccessibilityNodeInfo.AccessibilityAction(action, null));
    }
}
