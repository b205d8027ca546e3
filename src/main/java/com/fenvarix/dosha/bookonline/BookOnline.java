/*
 * Stand-in: the salon's online booking is an outside service that can't be had here, so this
 * screen only shows its header and says so.
 */
package com.fenvarix.dosha.bookonline;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvarix.dosha.R;
import com.fenvarix.dosha.header.Header;

/**
 * Shows a header titled by title() and a fixed notice that online booking is not available.
 */
public class BookOnline extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_text);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, title());
		((TextView) findViewById(R.id.text)).setText("Online booking is not available.");
	}

	/**
	 * Subclasses override only this method, which changes the header title while the layout and
	 * notice stay the same.
	 */
	protected String title() {
		return "Book Online";
	}
}
