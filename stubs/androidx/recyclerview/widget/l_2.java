// Stand-in for the obfuscated androidx.recyclerview.widget.l_2 (DividerItemDecoration, not served): only the members this app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class l_2 {
    final Drawable divider;

    // Takes the theme's list divider, as DividerItemDecoration does.
    public l_2(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        attributes.recycle();
    }
}
