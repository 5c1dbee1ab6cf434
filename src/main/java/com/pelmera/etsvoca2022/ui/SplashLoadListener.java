package com.pelmera.etsvoca2022.ui;

import app.auth.ServerTimeChecker;

/**
 * Passed to ServerTimeChecker. It holds a reference to the splash activity that started the check.
 */
public final class SplashLoadListener implements ServerTimeChecker.CheckListener {
    public final SplashActivity owner;

    public SplashLoadListener(SplashActivity splashActivity) {
        this.owner = splashActivity;
    }

    @Override
    public void onCheckResult(boolean maintenance, String msg) {
        // The checker calls from its own thread; the dialog or the update check runs on the UI thread.
        owner.runOnUiThread(new SplashResultRunnable(this, maintenance, msg));
    }
}
