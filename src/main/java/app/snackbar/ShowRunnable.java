package app.snackbar;

import com.google.android.material.snackbar.e_2;

public final class ShowRunnable implements Runnable {
    public final e_2 owner;

    public ShowRunnable(e_2 owner) {
        this.owner = owner;
    }

    /**
     * Runs owner.a.c() when executed, so owner.a must not be null.
     */
    @Override
    public void run() {
        owner.a.c();
    }
}
