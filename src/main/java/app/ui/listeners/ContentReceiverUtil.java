/*
 * Passes mimeTypes together with a null listener to View.setOnReceiveContentListener.
 */
package app.ui.listeners;

import android.view.View;

public final class ContentReceiverUtil {
    
    public static void setReceiveMimeTypes(View view, String[] mimeTypes) {
        view.setOnReceiveContentListener(mimeTypes, null);
    }
}
