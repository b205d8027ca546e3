/*
 * The progress dialog the loading tasks show between onPreExecute and onPostExecute; it adds
 * nothing to ProgressDialog.
 */
package com.fenvarix.dosha.customviews;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog the screens show while they load.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}
}
