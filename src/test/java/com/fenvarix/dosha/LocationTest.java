/*
 * Tests each screen reachable from a location's home against the stub server. It covers the home
 * buttons' targets and extras, which header and footer buttons each screen shows, the special's
 * text, image and share, staff selection and share, the contact and directions text and
 * navigation, and the appointment request's validation and sending. Every test starts at the
 * picker through AppTest.home, so Globals holds the picked location's IDs and URLs. imageButton3
 * is Location B and imageButton4 is Location C, as the header titles assert.
 */
package com.fenvarix.dosha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.modules.Menu;
import com.fenvarix.dosha.modules.Services;
import com.fenvarix.dosha.modules.SpecialsDesc;
import com.fenvarix.wacclientlib.activities.SpecialsImageWCL;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LocationTest extends AppTest {

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static Staff2 staff(SpaHome home) throws Exception {
		final Staff2 staff = (Staff2) click(home, R.id.btnStaff);
		// The list has rows only after DownloadStaffTask sets the adapter, so the helper waits for
		// that.
		waitFor(() -> staff.listView.getAdapter() != null);
		return staff;
	}

	/** Shares from the header and returns the intent inside the chooser. */
	static Intent share(Activity screen) throws Exception {
		screen.findViewById(R.id.shareimage).performClick();
		// The header's share starts a chooser, and the intent being shared travels in its
		// EXTRA_INTENT.
		return started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void homeButtonsOpenTheLocationsScreens() throws Exception {
		SpaHome home = home(R.id.imageButton4);
		assertEquals("Example Spa - Location C", header(home).title.getText().toString());
		int[] buttons = {R.id.btnMenu, R.id.btnServices, R.id.btnSpecials, R.id.btnStaff, R.id.btnDirections, R.id.btnAppt};
		Class<?>[] screens = {Menu.class, Services.class, SpecialsDesc.class, Staff2.class, DirectionsHome.class, Reservation.class};
		for (int i = 0; i < buttons.length; i++) {
			// Each click only records an intent; started takes it without building the activity,
			// so home stays in front for the next button.
			home.findViewById(buttons[i]).performClick();
			Intent intent = started(home);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Only the first two buttons, Menu and Services, carry module_id and set
			// Globals.fromApptorMenu: 4756 is this location's MENU_ID and 4105 its MENU_ID_2.
			if (i < 2) {
				assertEquals(i == 0 ? 4756 : 4105, intent.getIntExtra("module_id", 0));
				assertTrue(Globals.fromApptorMenu);
			}
		}
	}

	@Test
	public void headerButtonsFitTheScreen() throws Exception {
		SpaHome home = home(R.id.imageButton3);
		// On the home screen the share button and the directions footer are hidden.
		assertEquals(View.GONE, home.findViewById(R.id.shareimage).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.footer_directions).getVisibility());
		Activity contact = click(home, R.id.abt_info);
		assertEquals(ContactUs.class, contact.getClass());
		// On ContactUs the info button starts nothing, and back finishes the screen.
		contact.findViewById(R.id.abt_info).performClick();
		assertNull(shadowOf(contact).getNextStartedActivity());
		contact.findViewById(R.id.abt_back).performClick();
		assertTrue(contact.isFinishing());

		// The directions footer shows on DirectionsHome, and the staff and specials screens show
		// share and hide info.
		assertEquals(View.VISIBLE, click(home, R.id.btnDirections).findViewById(R.id.footer_directions).getVisibility());
		for (int button : new int[] {R.id.btnStaff, R.id.btnSpecials}) {
			Activity screen = click(home, button);
			assertEquals(View.VISIBLE, screen.findViewById(R.id.shareimage).getVisibility());
			assertEquals(View.GONE, screen.findViewById(R.id.abt_info).getVisibility());
		}
	}

	@Test
	public void specialShowsAndSharesItsTextAndImage() throws Exception {
		final Activity special = click(home(R.id.imageButton3), R.id.btnSpecials);
		// Waits until DownloadSpecialTask has filled in the text.
		waitFor(() -> text(special, R.id.text).length() > 0);
		assertEquals("Winter Glow\n\nA facial and a massage for $140", text(special, R.id.text));
		// The shared text adds a line naming the location and joins title and description with one
		// line break instead of the blank line shown on screen.
		assertEquals("Check out the Example Spa - Location B special!\n\nWinter Glow\nA facial and a massage for $140",
				share(special).getStringExtra(Intent.EXTRA_TEXT));

		final SpecialsImageWCL image = (SpecialsImageWCL) click(special, R.id.btnImage);
		assertEquals("Winter Glow", header(image).title.getText().toString());
		assertEquals(View.VISIBLE, image.findViewById(R.id.shareimage).getVisibility());
		// The image arrives through an AsyncTask, so the test waits for a drawable before it
		// shares.
		waitFor(() -> ((ImageView) image.findViewById(R.id.image)).getDrawable() != null);
		Intent shared = share(image);
		Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is a file holding the downloaded image, which is 64 pixels wide in the
		// stub.
		assertEquals(64, BitmapFactory.decodeFile(stream.getPath()).getWidth());
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("Winter Glow\nA facial and a massage for $140"));
	}

	@Test
	public void specialMissingSaysSoAndGoesBack() throws Exception {
		// Removing the stub's special 6623 makes the Location B load fail, so the screen takes its
		// alert branch.
		server.data.getJSONObject("specials").remove("6623");
		Activity special = click(home(R.id.imageButton3), R.id.btnSpecials);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// OK is the alert's only way out, and it must finish SpecialsDesc.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(special::isFinishing);
	}

	@Test
	public void staffListSelectsAndSharesAMember() throws Exception {
		Staff2 staff = staff(home(R.id.imageButton3));
		// The stub has two members.
		assertEquals(2, staff.listView.getCount());
		// Sharing before any row is tapped must start nothing and leave no dialog showing; the
		// sleep gives background work time before the looper idles.
		staff.findViewById(R.id.shareimage).performClick();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(staff).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Taps row 1, the second member, which also sets the header title to that name.
		staff.listView.performItemClick(null, 1, 1);
		assertEquals("Ben", header(staff).title.getText().toString());
		Intent shared = share(staff);
		// The shared text ends with the member's url, and the stream holds the member's image, 64
		// pixels high.
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://example.com/staff/ben"));
		Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(64, BitmapFactory.decodeFile(stream.getPath()).getHeight());
	}

	@Test
	public void contactAndDirectionsShowTheLocation() throws Exception {
		SpaHome home = home(R.id.imageButton3);
		assertEquals("Example Spa - Location B", text(click(home, R.id.abt_info), R.id.text));
		Activity directions = click(home, R.id.btnDirections);
		// On screen the coordinates are separated by a comma and a space.
		assertEquals("Example Spa - Location B\n10.000002, -20.000002", text(directions, R.id.text));
		directions.findViewById(R.id.footer_directions).performClick();
		Intent navigate = started(directions);
		assertEquals(Intent.ACTION_VIEW, navigate.getAction());
		// In the navigation URI they are joined by a comma alone.
		assertEquals("google.navigation:q=10.000002,-20.000002", navigate.getDataString());
	}

	@Test
	public void requestIsSentOnlyWhenComplete() throws Exception {
		final Reservation reservation = (Reservation) click(home(R.id.imageButton3), R.id.btnAppt);
		((EditText) reservation.findViewById(R.id.name)).setText("Dana Lee");
		reservation.findViewById(R.id.btnSend).performClick();
		assertEquals("Please fill in the service, your name and your phone.", alertMessage());
		assertTrue(server.requests.isEmpty());

		// The service is set directly instead of through a Menu pick.
		reservation.service.setText("Hot Stone Massage");
		((EditText) reservation.findViewById(R.id.phone)).setText("555 0100");
		reservation.findViewById(R.id.btnSend).performClick();
		waitFor(() -> "Your request has been sent.".equals(alertMessage()));
		Map<String, String> request = server.requests.get(0);
		// appt_id comes from the URL path built from APPT_ID; the other values come back decoded
		// from the query.
		assertEquals("6625", request.get("appt_id"));
		assertEquals("Hot Stone Massage", request.get("service"));
		assertEquals("Dana Lee", request.get("name"));
		assertEquals("555 0100", request.get("phone"));
		// OK on the success alert must finish Reservation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(reservation::isFinishing);
	}
}
