package com.pelmera.etsvoca2022.ui;

import app.auth.ServerTimeChecker;

/**
 * Passed to ServerTimeChecker. It holds a reference to the splash activity that started the check.
 */
public final class SplashLoadListener implements ServerTimeChecker.Marker {
    public final SplashActivity activity;

    public SplashLoadListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
