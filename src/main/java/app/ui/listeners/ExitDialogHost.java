/*
 * Abstract ValueCallback<String> that keeps the UserDataWebViewClient given to its constructor.
 * Subclasses supply onReceiveValue, which gets each script result as a String.
 */
package app.ui.listeners;

import android.webkit.ValueCallback;

/**
 * The script-result callback of UserDataWebViewClient. The Exit listeners of its dialogs reach
 * the activity through outer.
 */
public abstract class ExitDialogHost implements ValueCallback<String> {
    public final UserDataWebViewClient outer;

    public ExitDialogHost(UserDataWebViewClient outer) {
        this.outer = outer;
    }
}
