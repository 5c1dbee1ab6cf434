/*
 * Used when hiding the floating action button. Once the button is hidden, it is moved to the
 * horizontal offset the bar computes for fabMode and shown again, so it reappears at the new
 * position.
 */
package app.ui.bottombar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabTranslationCallback extends FloatingActionButton.OnVisibilityChangedListener {
    public final BottomAppBar bar;
    /**
     * Passed unchanged to getFabTranslationX each time the button hides.
     */
    public final int fabMode;

    public FabTranslationCallback(BottomAppBar bar, int fabMode) {
        this.bar = bar;
        this.fabMode = fabMode;
    }

    /**
     * Shifts the button horizontally by bar.getFabTranslationX(fabMode), then shows it with a
     * callback that does nothing and true.
     */
    @Override
    public final void onHidden(FloatingActionButton fab) {
        fab.setTranslationX(this.bar.getFabTranslationX(this.fabMode));
        fab.show(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public final void onShown(FloatingActionButton fab) {
            }
        }, true);
    }
}
