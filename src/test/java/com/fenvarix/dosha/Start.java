/*
 * Starts the salon server on port 8080 from the JSON data file, launches the app under Robolectric
 * through AppTest.launch, and prints the tree of visible views with an id or text, followed by any
 * alert dialog still showing.
 */
package com.fenvarix.dosha;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import salon.SalonServer;

/**
 * The app's start, with Robolectric as its Android host: runs the salon server stand-in on port
 * 8080, launches the app as Android does, lets the splash pass and prints what the screen shows.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Started before launch so that any request the app makes while launching finds it; the
		// finally block stops it even if launch or printing throws, which frees port 8080 for the
		// next run.
		SalonServer server = new SalonServer(8080, "stubs/salon.json");
		try {
			print(AppTest.launch(null).getWindow().getDecorView());
			// Only the most recently created dialog is printed, and a dismissed one is skipped by
			// the isShowing check.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("-- dialog --");
				print(dialog.getWindow().getDecorView());
			}
		} finally {
			server.stop();
		}
	}

	/** Prints each visible view that has an id or text. */
	static void print(View view) {
		// isShown also checks every ancestor, and returning here skips the children, so nothing
		// under a GONE or INVISIBLE parent is printed.
		if (!view.isShown()) return;
		// An empty TextView still yields a space and two quotes (length 3), so it is printed even
		// without an id.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view.getId() != View.NO_ID || text.length() > 0) {
			String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
			System.out.println(view.getClass().getSimpleName() + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
