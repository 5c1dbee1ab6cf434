/*
 * Keeps the bar's extra margins in step with the system window insets. Each time insets are sent
 * to the view, the bottom, left and right system insets are stored on the bar and its margins are
 * recalculated. The top inset is not used. Because the insets are returned as given, other
 * handlers still receive them.
 */
package app.snackbar;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final BaseTransientBottomBar bar;

    public InsetsListener(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    /**
     * Copies the bottom, left and right insets into the bar, then calls bar.updateMargins().
     * Returns the insets unchanged.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(
        View ignore,
        WindowInsetsCompat insets)
    {
        bar.extraBottomMarginWindowInset
            = insets.getSystemWindowInsetBottom();
        bar.extraLeftMarginWindowInset
            = insets.getSystemWindowInsetLeft();
        bar.extraRightMarginWindowInset
            = insets.getSystemWindowInsetRight();
        bar.updateMargins();
        return insets;
    }
}
