// Stand-in for the yanglong dialog utility library, written for this project; it does only what
// the app calls.
package com.yanglong.utils.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public final class DialogUtils {

	private DialogUtils() {
	}

	/** An indeterminate loading dialog showing msg; not shown yet, the caller calls show(). */
	@SuppressWarnings("deprecation")
	public static Dialog loadingData(Context ctx, String msg) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setIndeterminate(true);
		dialog.setMessage(msg);
		return dialog;
	}
}
