/*
 * Drives the menu and services screens against the salon server's JSON data, using the AppTest
 * helpers to open screens, follow started intents and wait for asynchronous loading. The tests
 * cover a category list, the items of the tapped category, a module with no categories, the file,
 * link, share and booking actions on item rows, the title search, and picking a service for a
 * reservation through the Reservation, Menu and MenuSubCategory result chain. Expected titles,
 * counts and URLs come from the server's data file.
 */
package com.fenvarix.dosha.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.dosha.AppTest;
import com.fenvarix.dosha.R;
import com.fenvarix.dosha.Reservation;
import com.fenvarix.dosha.constants.Globals;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends AppTest {

	/** Waits for the screen's list and returns it. */
	static ListView list(Activity screen, int id) throws Exception {
		final ListView list = (ListView) screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, or NullPointerException if the row
	 * has no such view.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the category row and opens the items screen that it loads. */
	static MenuSubCategory openCategory(Activity menu, int position) throws Exception {
		ListView categories = list(menu, R.id.listView1);
		// A fresh row view is built from the adapter and clicked, so the row's own click listener
		// runs rather than the list's item listener; next is then cast to the items screen.
		categories.getAdapter().getView(position, null, categories).performClick();
		return (MenuSubCategory) next(menu);
	}

	@Test
	public void menuListsCategoriesAndOpensTheTappedOne() throws Exception {
		Activity menu = click(home(R.id.imageButton3), R.id.btnMenu);
		ListView categories = list(menu, R.id.listView1);
		// The menu module holds two categories, and position 1 is Facials, which has three items.
		assertEquals(2, categories.getCount());
		assertEquals("Facials", text(categories.getAdapter().getView(1, null, categories), R.id.sp_title));

		MenuSubCategory items = openCategory(menu, 1);
		assertEquals("Facials", header(items).title.getText().toString());
		assertEquals(3, items.listView.getCount());
		// Menu.al is static, read through the class, and here holds the Facials items loaded for
		// the tapped category.
		assertEquals("Deep Facial", Menu.al.get(1).title);
	}

	@Test
	public void menuWithoutCategoriesSaysSoAndGoesBack() throws Exception {
		// Removing module 6626 from the live data makes the server answer menu_category with an
		// empty array, because categories() falls back to an empty JSONArray; data is read on
		// every request, so no restart is needed.
		server.data.getJSONObject("menus").remove("6626");
		Activity menu = click(home(R.id.imageButton3), R.id.btnMenu);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("There is no Menu currently. Please check back later.", alertMessage());
		// Pressing the positive button must finish the menu screen, and waitFor polls until
		// isFinishing is true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(menu::isFinishing);
	}

	@Test
	public void servicesShowTheItemsOfTheTappedCategory() throws Exception {
		Activity services = click(home(R.id.imageButton3), R.id.btnServices);
		assertEquals("Hair", text(list(services, R.id.listView1).getAdapter().getView(0, null, null), R.id.sp_title));

		MenuSubCategory items = openCategory(services, 0);
		assertEquals(2, items.listView.getCount());
		assertEquals("Colour", items.list.get(1).title);
		// The server copies the category's menu_id into every item, so each Hair item carries 201.
		assertEquals("201", items.list.get(1).menuId);
	}

	@Test
	public void itemRowsShowTheirDetailsAndActions() throws Exception {
		MenuSubCategory items = openCategory(click(home(R.id.imageButton3), R.id.btnMenu), 0);
		// Row 0 has a file, row 1 only a link and row 2 neither, so the arrow opens the file URL,
		// opens the link, or is hidden.
		View file = items.adapter.getView(0, null, items.listView);
		assertEquals("Swedish Massage", text(file, R.id.menutitle));
		assertEquals("Full body, relaxing", text(file, R.id.mendesc));
		assertEquals("$80", text(file, R.id.dols));
		file.findViewById(R.id.arrowId).performClick();
		assertEquals("https://example.com/menu/swedish.pdf", started(items).getDataString());
		items.adapter.getView(1, null, items.listView).findViewById(R.id.arrowId).performClick();
		assertEquals("https://example.com/deep-tissue", started(items).getDataString());
		assertEquals(View.GONE, items.adapter.getView(2, null, items.listView).findViewById(R.id.arrowId).getVisibility());

		file.findViewById(R.id.shareservice).performClick();
		// The started intent wraps the share intent in EXTRA_INTENT, as Intent.createChooser does;
		// its text starts with the location name and the item title, and ends with the store link.
		Intent share = started(items).getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("Check out the Example Spa - Location B service!\n\nSwedish Massage\n"));
		assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.fenvarix.dosha"));

		file.findViewById(R.id.addappt).performClick();
		Intent request = started(items);
		// addappt starts Reservation directly and passes the row's title as service_name.
		assertEquals(Reservation.class.getName(), request.getComponent().getClassName());
		assertEquals("Swedish Massage", request.getStringExtra("service_name"));
	}

	@Test
	public void searchFiltersTitlesIgnoringCase() throws Exception {
		MenuSubCategory items = openCategory(click(home(R.id.imageButton3), R.id.btnMenu), 1);
		// The filter is a case-insensitive substring match on titles: FACIAL keeps 2 of the 3
		// Facials items, eye t keeps 1, and a blank query shows all 3 again.
		items.mSearch.setText("FACIAL");
		assertEquals(2, items.listView.getCount());
		assertEquals("Deep Facial", text(items.adapter.getView(1, null, items.listView), R.id.menutitle));
		items.mSearch.setText("eye t");
		assertEquals(1, items.listView.getCount());
		items.mSearch.setText("   ");
		assertEquals(3, items.listView.getCount());
	}

	@Test
	public void choosingAServiceFillsTheRequest() throws Exception {
		Reservation reservation = (Reservation) click(home(R.id.imageButton3), R.id.btnAppt);
		reservation.findViewById(R.id.btnChoose).performClick();
		// btnChoose must leave Globals.fromApptorMenu false before it starts Menu for a result.
		assertFalse(Globals.fromApptorMenu);
		IntentForResult toMenu = shadowOf(reservation).getNextStartedActivityForResult();
		// Robolectric only records activities started for a result, so each one is started by hand
		// from its recorded intent, and each result is later passed back by hand.
		final Menu menu = (Menu) start(toMenu.intent);
		ListView categories = list(menu, R.id.listView1);
		categories.getAdapter().getView(0, null, categories).performClick();
		// The category tap starts the items screen for a result asynchronously, so the test waits
		// until that start is recorded.
		waitFor(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
		IntentForResult toItems = shadowOf(menu).getNextStartedActivityForResult();
		MenuSubCategory items = (MenuSubCategory) start(toItems.intent);

		// Row 1 is Deep Tissue Massage; in this flow a tap sets a result and finishes the items
		// screen.
		items.listView.performItemClick(null, 1, 1);
		assertTrue(items.isFinishing());
		// Results go back in reverse order of the starts: the items' result makes Menu finish,
		// then Menu's result fills the service field of Reservation with the chosen title.
		shadowOf(menu).receiveResult(toItems.intent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
		assertTrue(menu.isFinishing());
		shadowOf(reservation).receiveResult(toMenu.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		assertEquals("Deep Tissue Massage", text(reservation.getWindow().getDecorView(), R.id.service));
	}
}
