package app.ui.bottombar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabTranslationCallback extends FloatingActionButton.a_2 {
    public final BottomAppBar bar;
    public final int fabMode;

    public FabTranslationCallback(BottomAppBar bar, int fabMode) {
        this.bar = bar;
        this.fabMode = fabMode;
    }

    /**
     * Shifts the button horizontally by bar.u(fabMode), then calls k with a callback that does
     * nothing and true.
     */
    @Override
    public final void a(FloatingActionButton fab) {
        fab.setTranslationX(this.bar.u(this.fabMode));
        fab.k(new FloatingActionButton.a_2() {
            @Override
            public final void b() {
            }
        }, true);
    }
}
