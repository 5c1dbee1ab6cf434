// Stand-in for androidx.core.view.WindowInsetsCompat (not served): the system bar insets at the bottom, left and right.
package androidx.core.view;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    /**
     * These getters need WindowInsets.Type, which is API 30 and up; the library also reads insets
     * on older platforms.
     */
    public int getSystemWindowInsetBottom() {
        return insets.getInsets(WindowInsets.Type.systemBars()).bottom;
    }

    public int getSystemWindowInsetLeft() {
        return insets.getInsets(WindowInsets.Type.systemBars()).left;
    }

    public int getSystemWindowInsetRight() {
        return insets.getInsets(WindowInsets.Type.systemBars()).right;
    }
}
