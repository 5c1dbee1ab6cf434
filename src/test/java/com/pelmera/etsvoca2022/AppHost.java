package com.pelmera.etsvoca2022;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.calvaria.rootcheck.IsolatedService;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The host's part for tests and the start runner: server, service binder, looper, dialogs. */
public final class AppHost {
    /**
     * Starts the stand-in server, creates the manifest's provider as Android does at process start,
     * and hands the root-check service's binder to bindService.
     */
    public static Application start() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TedPermissionProvider.class);
        // The service is created by hand and its binder registered, so the app's bindService call
        // connects at once to this instance.
        IsolatedService service = Robolectric.buildService(IsolatedService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IsolatedService.class), service.onBind(new Intent()));
        return app;
    }

    /** Runs the main looper (moving its clock on) until done holds, for up to 30 s. */
    public static void waitUntil(String what, BooleanSupplier done) {
        // The limit counts real time, while each pass moves the looper's clock 100 ms, so delayed
        // posts such as timeouts run within a few real seconds; the short sleep gives background
        // threads time between checks.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the final step posted, so the caller sees the settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started from any context, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // tests that only need to wait use peekNextStartedActivity instead.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Asserts that the next activity started from any context is screen. */
    public static void started(Class<?> screen) {
        // This consumes the intent, so a following nextStarted sees the start after it.
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    /** The activity's dialogs on screen, newest last. */
    public static List<AlertDialog> dialogs(Activity activity) {
        List<AlertDialog> shown = new ArrayList<>();
        // getShownDialogs lists every dialog shown during the test, dismissed ones included, hence
        // the isShowing check below.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context context = d.getContext();
            // A dialog's context is usually a theme wrapper around the activity, so wrappers are
            // peeled off until an Activity or a non-wrapper is reached, which is then compared by
            // identity.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (d instanceof AlertDialog && d.isShowing() && context == activity) {
                shown.add((AlertDialog) d);
            }
        }
        return shown;
    }

    /** Taps the button labelled text on the activity's newest dialog that has one. */
    public static void tap(Activity activity, String text) {
        List<AlertDialog> shown = dialogs(activity);
        // Scanning from the newest dialog back means a label that is also on an older dialog is
        // tapped only on the newer one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                TextView button = shown.get(i).getButton(which);
                // contentEquals compares characters against the CharSequence, so a styled label
                // still matches plain text.
                if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
                    button.performClick();
                    // Idling runs the work the click posted, such as dismissal and any follow-up,
                    // before the test goes on.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog button " + text);
    }

    /** The visible texts of the activity's window and of the dialogs on screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // The window is walked first and the dialogs after it, so dialog texts come last and in
        // display order.
        collect(activity.getWindow().getDecorView(), texts);
        for (AlertDialog d : dialogs(activity)) {
            collect(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The request a page's navigation to url gives a WebViewClient (it answers getUrl only). */
    public static android.webkit.WebResourceRequest request(String url) {
        // The proxy's handler answers every method with the parsed Uri, so only getUrl gives a
        // usable result.
        return (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(AppHost.class.getClassLoader(),
                new Class<?>[] {android.webkit.WebResourceRequest.class}, (p, m, a) -> android.net.Uri.parse(url));
    }
}
