// Stand-in for androidx.appcompat.app.AlertDialog (not served): only its Builder, which the platform builder serves.
package androidx.appcompat.app;

import android.content.Context;

public final class AlertDialog {
    private AlertDialog() {
    }

    // setMessage, setCancelable, setPositiveButton, setNegativeButton, create and show come from
    // the platform builder.
    public static class Builder extends android.app.AlertDialog.Builder {
        /**
         * Builds on the platform builder, so create gives an android.app.AlertDialog, not the
         * AndroidX dialog class.
         */
        public Builder(Context context) {
            super(context);
        }
    }
}
