/*
 * Closes the dialog whose button was pressed; LoginActivity's failHandler uses it as the OK
 * handler of its failure dialog.
 */
package com.pelmera.etsvoca2022.ui;

import android.content.DialogInterface;

public final class FailDismissListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
