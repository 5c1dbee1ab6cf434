// Stand-in for material's BaseTransientBottomBar manager callback (not served): the manager's show/hide reach the bar on the main thread.
package com.google.android.material.snackbar;

public final class BaseTransientBottomBar$c implements i_2.b_2 {
    private final BaseTransientBottomBar bar;

    BaseTransientBottomBar$c(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void a() {
        BaseTransientBottomBar.handler.post(bar::showView);
    }

    @Override
    public void b(int event) {
        BaseTransientBottomBar.handler.post(() -> bar.hideView(event));
    }
}
