package com.pelmera.etsvoca2022.ui;

import android.content.DialogInterface;

/**
 * Used as the logout dialog's negative button. The click needs no extra action.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, final int id) {
        // Nothing to do; the dialog closes by itself.
    }
}
