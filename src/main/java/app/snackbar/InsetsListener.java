package app.snackbar;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import h0.e0_2;
import h0.m_2;

public final class InsetsListener implements m_2 {
    public final BaseTransientBottomBar bar;

    public InsetsListener(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    /**
     * Copies three inset values into bar.h, bar.i and bar.j, then calls bar.f(). Returns the
     * insets unchanged.
     */
    @Override
    public e0_2 a(
        View ignore,
        e0_2 insets)
    {
        bar.h
            = insets.a();
        bar.i
            = insets.b();
        bar.j
            = insets.c();
        bar.f();
        return insets;
    }
}
