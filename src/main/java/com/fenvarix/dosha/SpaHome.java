/*
 * Home screen of a picked location: titles the header with the salon name and wires each button to
 * its screen. Menu and Services go through openModule, which sets Globals.fromApptorMenu to true
 * and passes a module ID and title; the other buttons start their screens with no extras. The
 * static lat and lon are read by DirectionsHome, and is_spa_home_ava is visible to every class.
 */
package com.fenvarix.dosha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.header.Header;
import com.fenvarix.dosha.modules.Menu;
import com.fenvarix.dosha.modules.Services;
import com.fenvarix.dosha.modules.SpecialsDesc;

/**
 * Home of the chosen location, with a button for each of its screens.
 */
public class SpaHome extends Activity {

	/**
	 * Coordinates kept as strings and filled when a location is picked; PickerTest expects
	 * "10.000002" and "-20.000002" for Location B.
	 */
	public static String lat, lon;
	/** True while this screen is in front. */
	public static boolean is_spa_home_ava;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spa_home);

		Header mHeader = (Header) findViewById(R.id.header);
		mHeader.setActivityAndTitle(this, Globals.SALON_NAME);

		// Menu gets MENU_ID and Services gets MENU_ID_2; for Location C, LocationTest expects 4756
		// and 4105.
		openModule(R.id.btnMenu, Menu.class, Globals.MENU_ID, "Menu");
		openModule(R.id.btnServices, Services.class, Globals.MENU_ID_2, "Services");
		open(R.id.btnSpecials, SpecialsDesc.class);
		open(R.id.btnStaff, Staff2.class);
		open(R.id.btnDirections, DirectionsHome.class);
		open(R.id.btnAppt, Reservation.class);
	}

	void openModule(int buttonId, final Class<?> screen, final int moduleId, final String title) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set on every click because Reservation clears the flag before it starts Menu to
				// pick a service.
				Globals.fromApptorMenu = true;
				Intent intent = new Intent(SpaHome.this, screen);
				intent.putExtra("module_id", moduleId);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
	}

	void open(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SpaHome.this, screen));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set here and cleared in onPause, so the flag follows whether this activity is in front,
		// not whether it exists.
		is_spa_home_ava = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		is_spa_home_ava = false;
	}

	/**
	 * Delegates to Globals.loadUrlInWebView, which shows the page inside a dialog.
	 */
	public static void loadUrlInWebView(Context ctx, String title, String url) {
		Globals.loadUrlInWebView(ctx, title, url);
	}
}
