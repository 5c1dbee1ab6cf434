/*
 * Closes the dialog whose button was pressed; used as the OK handler of LoginActivity's login
 * failure dialog.
 */
package com.pelmera.etsvoca2022.ui;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
