// Stand-in for androidx.core's OnApplyWindowInsetsListener (not served).
package h0;

import android.view.View;

public interface m_2 {
    e0_2 a(View view, e0_2 insets);
}
