// Stand-in for androidx.core's WindowInsetsCompat (not served): the system bar insets at the bottom, left and right.
package h0;

import android.view.WindowInsets;

public final class e0_2 {
    public final WindowInsets insets;

    public e0_2(WindowInsets insets) {
        this.insets = insets;
    }

    public int a() {
        return insets.getInsets(WindowInsets.Type.systemBars()).bottom;
    }

    public int b() {
        return insets.getInsets(WindowInsets.Type.systemBars()).left;
    }

    public int c() {
        return insets.getInsets(WindowInsets.Type.systemBars()).right;
    }
}
