/*
 * Shows the picked location's name and, on the next line, its coordinates read from the static
 * SpaHome.lat and SpaHome.lon. For Location B the body reads "Example Spa - Location B" then
 * "10.000002, -20.000002", as LocationTest checks.
 */
package com.fenvarix.dosha;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.header.Header;

/**
 * Where the chosen location is; the header's directions button navigates there.
 */
public class DirectionsHome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same header_text layout as ContactUs: a header with a single TextView under it.
		setContentView(R.layout.header_text);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "Directions");
		((TextView) findViewById(R.id.text))
				.setText(Globals.SALON_NAME + "\n" + SpaHome.lat + ", " + SpaHome.lon);
	}
}
