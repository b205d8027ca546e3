/*
 * Holds the picked location's state as public static fields, builds the server URLs from them, and
 * offers the dialog, logging, preference and navigation helpers the screens share. The ID fields
 * start at 0 and the URL fields are plain strings. After SERVER_URL or any ID changes,
 * refreshStaticVariables must run again, as AppTest does after pointing SERVER_URL at its test
 * server. SpecialsDesc writes the Specials_ and Special_Image fields, and SpecialsImageWCL reads
 * them.
 */
package com.fenvarix.dosha.constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;

import com.fenvarix.dosha.Reservation;
import com.fenvarix.dosha.header.Header;

/**
 * IDs of the chosen location, the server's URLs built from them, and the helpers every screen
 * shares.
 */
public class Globals {

	/**
	 * All are 0 until a location is picked; PickerTest checks MENU_ID and CONTACT_ID after each
	 * pick.
	 */
	public static int SALON_ID, APPT_ID, SPECIALS_ID, MENU_ID, MENU_ID_2, MENU_ID_3, MENU_ID_4,
			MENU_ID_5, MENU_ID_6, CONTACT_ID, GALLERY_ID_1, GALLERY_ID_2, GALLERY_ID_3, GALLERY_ID_4,
			GALLERY_ID_5, EVENTS_ID, STAFF_ID_2, LASTMIN_APPT_ID, IS_INTEGRATION_ENABLED, LOGIN_TYPE,
			LOGIN_SCREEN_TYPE;
	/**
	 * The specials fields stay empty until SpecialsDesc loads a special.
	 */
	public static String SALON_NAME = "Example Spa", Specials_Title = "", Specials_Desc = "", Special_Image = "";
	/** True when the menu screens are browsed, false when they pick a service for Reservation. */
	public static boolean fromApptorMenu;

	/** The salon's server; the system property dosha.server points the app at another one. */
	public static String SERVER_URL = System.getProperty("dosha.server", "http://localhost:8080/");
	/**
	 * Derived from SERVER_URL by refreshStaticVariables, which overwrites any value assigned here
	 * directly.
	 */
	public static String MENU_CATEGORY_DYN, MENU_DETAILS_DYN, URL_CHECK_VERSION, URL_SPECIALS,
			URL_STAFF, URL_APPT_REQUEST;
	public static final String PLAY_STORE_SHARE = "https://play.google.com/store/apps/details?id=";
	public static final String AMAZON_SHARE = "https://www.amazon.com/gp/mas/dl/android?p=";

	static {
		// Runs when the class loads and every ID is still 0, so until the method runs again
		// URL_SPECIALS ends in "specials/0".
		refreshStaticVariables();
	}

	/** Rebuilds the server's URLs from SERVER_URL and the current location's IDs. */
	public static void refreshStaticVariables() {
		MENU_CATEGORY_DYN = SERVER_URL + "menu_category/";
		MENU_DETAILS_DYN = SERVER_URL + "menu_details/";
		URL_CHECK_VERSION = SERVER_URL + "check_version";
		// IDs are concatenated at call time: with SPECIALS_ID 12 this gives SERVER_URL +
		// "specials/12".
		URL_SPECIALS = SERVER_URL + "specials/" + SPECIALS_ID;
		URL_STAFF = SERVER_URL + "staff/" + STAFF_ID_2;
		URL_APPT_REQUEST = SERVER_URL + "appt_request/" + APPT_ID;
	}

	public static boolean isKindleFire() {
		return Header.isKindleFire();
	}

	public static void log(Object from, String message) {
		// A null source logs under the tag "Globals"; otherwise the tag is the caller's simple
		// class name.
		Log.d(from == null ? "Globals" : from.getClass().getSimpleName(), message);
	}

	public static void showAlert(Context ctx, String title, String message) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	/** Shows the message, and OK closes the activity. */
	public static void showAlertAndGoBack(final Activity activity, String title, String message) {
		// Not cancelable, so the back key cannot dismiss it; the only way out is OK, which
		// finishes the activity.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/** The installed versionName as a float, e.g. "1.0" gives 1.0. */
	public static float getVersionFloat(Context ctx) {
		try {
			// Any failure returns 0, for example a versionName of "1.2.3" that is not a float.
			return Float.parseFloat(ctx.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Asks whether to open the app's store page. */
	public static void goPlayStore(final Context ctx, String title, String message) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The market URI is built from this app's own package name; choosing No
						// only closes the dialog.
						ctx.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + ctx.getPackageName())));
					}
				}).setNegativeButton("No", null).show();
	}

	/** A saved string setting, "" when it was never saved. */
	public static String loadPreferences(Context ctx, String key) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, "");
	}

	public static void loadUrlInWebView(Context ctx, String title, String url) {
		// The page loads inside a WebView set as the dialog's body, and Close dismisses the
		// dialog.
		WebView webView = new WebView(ctx);
		webView.loadUrl(url);
		new AlertDialog.Builder(ctx).setTitle(title).setView(webView)
				.setPositiveButton("Close", null).show();
	}

	/** Opens the appointment request for a service given as "service@" + its name. */
	public static void appts(Activity menuActivity, Activity subActivity, Context ctx,
			boolean bookOnline, String service, String category, String menuId) {
		Intent intent = new Intent(ctx, Reservation.class);
		// Everything after the first '@' becomes the service name: "service@Hot Stone Massage"
		// gives "Hot Stone Massage". With no '@', indexOf returns -1 and the whole string is kept.
		intent.putExtra("service_name", service.substring(service.indexOf('@') + 1));
		ctx.startActivity(intent);
	}
}
