// Stand-in for com.google.android.material.snackbar.Snackbar (not served): only the members this app calls.
package com.google.android.material.snackbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class Snackbar extends BaseTransientBottomBar {
    // The theme attributes for the bar style and its button style; the material layout is used
    // when the theme resolves both. Platform attributes stand in for the material ones.
    public static final int[] SNACKBAR_CONTENT_STYLE_ATTRS = {android.R.attr.popupWindowStyle, android.R.attr.buttonBarButtonStyle};

    /**
     * Public here, unlike the library, where this constructor is private and only make() calls it.
     */
    public Snackbar(Context context, ViewGroup parent, View content, View contentCallback) {
        super(context, parent, content, contentCallback);
    }
}
