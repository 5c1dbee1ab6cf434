// Stand-in for material's SnackbarManager (not served): one bar shown at a time, the next one queued, a timeout per bar.
package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class i_2 {
    private static i_2 instance;

    public final Object a = new Object();
    public final Handler b = new Handler(Looper.getMainLooper(), msg -> {
        timeout((c) msg.obj);
        return true;
    });
    public c c;
    public c d;

    public static i_2 b() {
        if (instance == null) {
            instance = new i_2();
        }
        return instance;
    }

    public boolean c(b_2 callback) {
        return c != null && callback != null && c.a.get() == callback;
    }

    private boolean isNext(b_2 callback) {
        return d != null && callback != null && d.a.get() == callback;
    }

    // Schedules the timeout of a shown record; -2 (indefinite) never times out.
    public void d(c record) {
        if (record.b == -2) {
            return;
        }
        int millis = record.b > 0 ? record.b : record.b == -1 ? 1500 : 2750;
        b.removeCallbacksAndMessages(record);
        b.sendMessageDelayed(b.obtainMessage(0, record), millis);
    }

    // Asks the record's bar to hide with the event; false when the bar is gone.
    public boolean a(c record, int event) {
        b_2 callback = record.a.get();
        if (callback == null) {
            return false;
        }
        b.removeCallbacksAndMessages(record);
        callback.b(event);
        return true;
    }

    void dismiss(b_2 callback, int event) {
        synchronized (a) {
            if (c(callback)) {
                a(c, event);
            } else if (isNext(callback)) {
                a(d, event);
            }
        }
    }

    void onShown(b_2 callback) {
        synchronized (a) {
            if (c(callback)) {
                d(c);
            }
        }
    }

    // The bar is gone: the queued one (if any) becomes current and shows.
    void onDismissed(b_2 callback) {
        synchronized (a) {
            if (isNext(callback)) {
                d = null;
            }
            if (c(callback)) {
                c = null;
                if (d != null) {
                    c = d;
                    d = null;
                    b_2 next = c.a.get();
                    if (next != null) {
                        next.a();
                    } else {
                        c = null;
                    }
                }
            }
        }
    }

    boolean isShownOrQueued(b_2 callback) {
        synchronized (a) {
            return c(callback) || isNext(callback);
        }
    }

    private void timeout(c record) {
        synchronized (a) {
            if (c == record || d == record) {
                a(record, 2);
            }
        }
    }

    // A bar's side of the manager: a() shows it, b(event) hides it.
    public interface b_2 {
        void a();

        void b(int event);
    }

    // One bar's place in the manager: its callback and duration.
    public static final class c {
        public final WeakReference<b_2> a;
        public int b;

        public c(int duration, b_2 callback) {
            a = new WeakReference<>(callback);
            b = duration;
        }
    }
}
