/*
 * Tests the launch path through MultiSalonHome: the splash, the picker, the launch message,
 * loading each location's IDs and coordinates when a button is picked, and the update check. That
 * check offers the store page for the stub's default current_version and stays silent when
 * current_version is 1.0 or the server gives no answer.
 */
package com.fenvarix.dosha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.home.MultiSalonHome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PickerTest extends AppTest {

	@Test
	public void launchShowsSplashThenPickerAndTheMessage() throws Exception {
		// With current_version 1.0 no update alert appears, so alertMessage below sees only the
		// launch message.
		server.data.put("current_version", "1.0");
		long started = System.currentTimeMillis();
		// Only create() runs, so the splash can be checked before the picker's layout replaces it.
		final MultiSalonHome picker = Robolectric.buildActivity(MultiSalonHome.class, launcher(null)).create().get();
		ViewGroup content = (ViewGroup) picker.findViewById(android.R.id.content);
		// The splash's first child shows the salon name.
		assertEquals("Example Spa", ((TextView) content.getChildAt(0)).getText().toString());
		waitFor(() -> picker.findViewById(R.id.imageButton8) != null);
		// At least two seconds pass before the picker's buttons appear.
		assertTrue(System.currentTimeMillis() - started >= 2000);
		// With no message extra, no alert is shown.
		assertNull(alertMessage());

		launch("Welcome back");
		assertEquals("Welcome back", alertMessage());
	}

	@Test
	public void pickingALocationLoadsItAndOpensItsHome() throws Exception {
		MultiSalonHome picker = launch(null);
		picker.findViewById(R.id.imageButton1).performClick();
		// imageButton1 starts nothing, and imageButton2 shows a notice from the stub instead of
		// opening a location.
		assertNull(shadowOf(picker).getNextStartedActivity());
		picker.findViewById(R.id.imageButton2).performClick();
		assertEquals("Reopening December 2018", alertMessage());
		assertNull(shadowOf(picker).getNextStartedActivity());

		int[] buttons = {R.id.imageButton3, R.id.imageButton4, R.id.imageButton5, R.id.imageButton6,
				R.id.imageButton7, R.id.imageButton8};
		// Expected MENU_ID for each button in order; only the first, Location B, differs, and only
		// it has a nonzero CONTACT_ID.
		int[] menus = {6626, 4756, 4756, 4756, 4756, 4756};
		for (int i = 0; i < buttons.length; i++) {
			SpaHome home = (SpaHome) click(picker, buttons[i]);
			// 'B' + i gives Location B for imageButton3 up to Location G for imageButton8.
			String name = "Example Spa - Location " + (char) ('B' + i);
			assertEquals(name, Globals.SALON_NAME);
			assertEquals(name, header(home).title.getText().toString());
			assertEquals(menus[i], Globals.MENU_ID);
			assertEquals(i == 0 ? 6281 : 0, Globals.CONTACT_ID);
			// The coordinates end in i + 2: Location B has 10.000002 and -20.000002.
			assertEquals("10.00000" + (i + 2), SpaHome.lat);
			assertEquals("-20.00000" + (i + 2), SpaHome.lon);
		}
	}

	@Test
	public void updateCheckOffersTheStoreOnlyForANewerVersion() throws Exception {
		MultiSalonHome picker = launch(null);
		// The stub's default current_version brings up the update alert, and Yes opens the store
		// page for this package.
		assertTrue(alertMessage().startsWith("Please download latest"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=com.fenvarix.dosha", started(picker).getDataString());

		// Cleared so that the alert from the first launch does not count for the launches after
		// it.
		ShadowAlertDialog.reset();
		server.data.put("current_version", "1.0");
		launch(null);
		assertNull(alertMessage());

		// Nothing answers on this port, so the version check gets no answer and must not show an
		// alert.
		Globals.SERVER_URL = "http://localhost:1/";
		Globals.refreshStaticVariables();
		launch(null);
		assertNull(alertMessage());
	}
}
