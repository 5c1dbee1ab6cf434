// Stand-in for androidx.recyclerview.widget.DividerItemDecoration (not served): only the members this app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

// Rows always stack vertically here, so VERTICAL is the only orientation.
public class DividerItemDecoration {
    public static final int VERTICAL = 1;

    final Drawable divider;

    // Takes the theme's list divider, as the library does.
    public DividerItemDecoration(Context context, int orientation) {
        // The orientation is ignored here; the library's constructor throws for any value other
        // than HORIZONTAL or VERTICAL.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        attributes.recycle();
    }
}
