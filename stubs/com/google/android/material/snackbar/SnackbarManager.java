// Stand-in for com.google.android.material.snackbar.SnackbarManager (not served): one bar shown at a time, the next one queued, a timeout per bar.
package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class SnackbarManager {
    private static SnackbarManager snackbarManager;

    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleTimeout((SnackbarRecord) msg.obj);
        return true;
    });
    /**
     * Public here and assigned by callers directly; the library keeps both records private and
     * fills them only through its show(duration, callback) queue.
     */
    public SnackbarRecord currentSnackbar;
    public SnackbarRecord nextSnackbar;

    public static SnackbarManager getInstance() {
        if (snackbarManager == null) {
            snackbarManager = new SnackbarManager();
        }
        return snackbarManager;
    }

    public boolean isCurrentSnackbarLocked(Callback callback) {
        return currentSnackbar != null && callback != null && currentSnackbar.callback.get() == callback;
    }

    private boolean isNextSnackbarLocked(Callback callback) {
        return nextSnackbar != null && callback != null && nextSnackbar.callback.get() == callback;
    }

    // Schedules the timeout of a shown record; -2 (indefinite) never times out.
    public void scheduleTimeoutLocked(SnackbarRecord record) {
        if (record.duration == -2) {
            return;
        }
        int millis = record.duration > 0 ? record.duration : record.duration == -1 ? 1500 : 2750;
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(handler.obtainMessage(0, record), millis);
    }

    // Asks the record's bar to hide with the event; false when the bar is gone.
    public boolean cancelSnackbarLocked(SnackbarRecord record, int event) {
        Callback callback = record.callback.get();
        if (callback == null) {
            return false;
        }
        handler.removeCallbacksAndMessages(record);
        callback.dismiss(event);
        return true;
    }

    void dismiss(Callback callback, int event) {
        synchronized (lock) {
            if (isCurrentSnackbarLocked(callback)) {
                cancelSnackbarLocked(currentSnackbar, event);
            } else if (isNextSnackbarLocked(callback)) {
                cancelSnackbarLocked(nextSnackbar, event);
            }
        }
    }

    void onShown(Callback callback) {
        synchronized (lock) {
            if (isCurrentSnackbarLocked(callback)) {
                scheduleTimeoutLocked(currentSnackbar);
            }
        }
    }

    // The bar is gone: the queued one (if any) becomes current and shows.
    void onDismissed(Callback callback) {
        synchronized (lock) {
            if (isNextSnackbarLocked(callback)) {
                nextSnackbar = null;
            }
            if (isCurrentSnackbarLocked(callback)) {
                currentSnackbar = null;
                if (nextSnackbar != null) {
                    currentSnackbar = nextSnackbar;
                    nextSnackbar = null;
                    Callback next = currentSnackbar.callback.get();
                    if (next != null) {
                        next.show();
                    } else {
                        currentSnackbar = null;
                    }
                }
            }
        }
    }

    boolean isCurrentOrNext(Callback callback) {
        synchronized (lock) {
            return isCurrentSnackbarLocked(callback) || isNextSnackbarLocked(callback);
        }
    }

    private void handleTimeout(SnackbarRecord record) {
        synchronized (lock) {
            if (currentSnackbar == record || nextSnackbar == record) {
                cancelSnackbarLocked(record, 2);
            }
        }
    }

    // A bar's side of the manager.
    public interface Callback {
        void show();

        void dismiss(int event);
    }

    // One bar's place in the manager: its callback and duration.
    public static final class SnackbarRecord {
        public final WeakReference<Callback> callback;
        public int duration;

        public SnackbarRecord(int duration, Callback callback) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }
    }
}
