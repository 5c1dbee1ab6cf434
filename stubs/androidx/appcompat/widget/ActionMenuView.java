// Stand-in for androidx.appcompat.widget.ActionMenuView (not served): the platform menu view.
package androidx.appcompat.widget;

import android.content.Context;

/**
 * Extends the platform ActionMenuView here, while the AndroidX class extends LinearLayoutCompat.
 */
public class ActionMenuView extends android.widget.ActionMenuView {
    public ActionMenuView(Context context) {
        super(context);
    }
}
