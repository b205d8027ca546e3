/*
 * A launch screen that shows the main layout, starts a background version check and, after two
 * seconds, swaps in a grid of location buttons. Most buttons call startSalon. It writes one
 * location's ids, coordinates and name into static fields of Globals and SpaHome, then refreshes
 * Globals and opens SpaHome. The chosen location lives only in those static fields, so any later
 * reader of Globals sees the most recent pick. CheckVersion compares a version number reported by
 * the server with the app's own and may offer a store download.
 */
package com.fenvarix.dosha.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.fenvarix.dosha.R;
import com.fenvarix.dosha.ServerMethod;
import com.fenvarix.dosha.SpaHome;
import com.fenvarix.dosha.constants.Globals;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiSalonHome extends Activity {

	Handler handler;
	/**
	 * Static context used by the button listeners and CheckVersion; it is assigned in onCreate.
	 */
	public static Context ctx;

    ImageButton locationButton1, locationButton2,locationButton3, locationButton4,
    locationButton5, locationButton6, locationButton8, locationButton7, locationButton0;
    ImageButton location;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.main);
    	
    	// The flag is cleared here and again in onResume, so it stays false whenever this screen
    	// is in front.
    	SpaHome.is_spa_home_ava = false;
    	Globals.log(ctx, "is_multilocation : "+SpaHome.is_spa_home_ava);
    	
    	ctx = this;
    	new CheckVersion().execute();
    	// The TimerTask runs on the timer's own thread. The Handler is created here on the main
    	// thread, so posting through it moves the layout swap back to the main thread after 2000
    	// ms.
    	Timer timer = new Timer();
    	handler = new Handler();
    	timer.schedule(new TimerTask() {
    		@Override
    		public void run() {
    			handler.post(new Runnable() {
    				@Override
    				public void run() {
    					setContentView(R.layout.multisalon_home);
    					init();
    				}
    			});
    		}
    	}, 2000);
    }
    
	void init(){
		setContentView(R.layout.multisalon_home);
		
		// Show a message passed in the intent, if any
		String message = getIntent().getStringExtra("message");
		// An alert appears only when the launching intent carries a non-empty message extra.
		if(message!=null && message.length()>0) Globals.showAlert(MultiSalonHome.this, "Alert", message);
        
		locationButton1 = (ImageButton) findViewById(R.id.imageButton1);
        locationButton2 = (ImageButton) findViewById(R.id.imageButton2);
        locationButton3 = (ImageButton) findViewById(R.id.imageButton3);
        locationButton4 = (ImageButton) findViewById(R.id.imageButton4);
        locationButton5 = (ImageButton) findViewById(R.id.imageButton5);
        locationButton6 = (ImageButton) findViewById(R.id.imageButton6);
        locationButton7 = (ImageButton) findViewById(R.id.imageButton7);
        locationButton8 = (ImageButton) findViewById(R.id.imageButton8);
        
        locationButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
        // The second button shows a fixed alert instead of opening a location.
        locationButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Globals.showAlert(ctx, "Example Spa - Location A", "Reopening December 2018");
			}
		});
        // Buttons 3 to 8 map to startSalon indexes 1 to 6. No button on this screen passes index
        // 0.
        locationButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSalon(ctx, 1);
			}
		});
        locationButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSalon(ctx, 2);
			}
		});
        locationButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSalon(ctx, 3);
			}
		});
        locationButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSalon(ctx, 4);
			}
		});
        locationButton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSalon(ctx, 5);
			}
		});
        locationButton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSalon(ctx, 6);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		SpaHome.is_spa_home_ava = false;
	}
	
    // Loads the settings of the chosen location and opens its home screen
    public static void startSalon(Context ctx1, int index) {
		// Only locations A and B set these, so each pick first clears the previous location's.
		Globals.MENU_ID_3 = Globals.MENU_ID_4 = Globals.MENU_ID_5 = Globals.MENU_ID_6 = Globals.CONTACT_ID = 0;
		// An index outside 0 to 6 matches no branch. SpaHome then opens with the previous pick's
		// values and with menus 3 to 6 and the contact id set to 0. Indexes 2 to 6 set identical
		// ids apart from SALON_ID, coordinates and name. For example, index 2 sets SALON_ID 915
		// and leaves the cleared fields at 0.
		if (index == 0) {
			Globals.SALON_ID = 913;
			Globals.APPT_ID = 6619;
			Globals.SPECIALS_ID = 6618;
			Globals.MENU_ID = 6622;
			Globals.MENU_ID_2 = 5903;
			Globals.MENU_ID_3 = 5904;
			Globals.MENU_ID_4 = 6004;
			Globals.MENU_ID_5 = 4385;
			Globals.MENU_ID_6 = 4386;
			Globals.CONTACT_ID = 6275;
			Globals.GALLERY_ID_1 = 6620;
			Globals.GALLERY_ID_2 = 5381;
			Globals.GALLERY_ID_3 = 7;
			Globals.GALLERY_ID_4 = 2719;
			Globals.GALLERY_ID_5 = 2993;
			Globals.EVENTS_ID = 6908;
			Globals.STAFF_ID_2 = 6621;
			Globals.LASTMIN_APPT_ID = 6909;
			SpaHome.lat = "10.000001";
			SpaHome.lon = "-20.000001";
			Globals.SALON_NAME = "Example Spa - Location A";
			Globals.IS_INTEGRATION_ENABLED = 1;
		} else if (index == 1) {

			Globals.SALON_ID = 914;
			Globals.APPT_ID = 6625;
			Globals.SPECIALS_ID = 6623;
			Globals.MENU_ID = 6626;
			Globals.MENU_ID_2 = 5920;
			Globals.MENU_ID_3 = 5921;
			Globals.MENU_ID_4 = 6007;
			Globals.MENU_ID_5 = 4385;
			Globals.MENU_ID_6 = 4386;
			Globals.CONTACT_ID = 6281;
			Globals.GALLERY_ID_1 = 6624;
			Globals.GALLERY_ID_2 = 5380;
			Globals.GALLERY_ID_3 = 7;
			Globals.GALLERY_ID_4 = 2719;
			Globals.GALLERY_ID_5 = 2993;
			Globals.EVENTS_ID = 6912;
			Globals.STAFF_ID_2 = 6627;
			Globals.LASTMIN_APPT_ID = 6911;

			SpaHome.lat = "10.000002";
			SpaHome.lon = "-20.000002";
			Globals.SALON_NAME = "Example Spa - Location B";
			Globals.IS_INTEGRATION_ENABLED = 1;
		}
		else if (index == 2) {
			Globals.SALON_ID = 915;
			Globals.APPT_ID = 4752;
			Globals.SPECIALS_ID = 5242;
			Globals.MENU_ID = 4756;
			Globals.MENU_ID_2 = 4105;
			Globals.GALLERY_ID_1 = 8582;
			Globals.GALLERY_ID_2 = 36;
			Globals.GALLERY_ID_3 = 35;
			Globals.GALLERY_ID_4 = 2722;
			Globals.GALLERY_ID_5 = 2998;
			Globals.EVENTS_ID = 5249;
			Globals.STAFF_ID_2 = 4753;
			Globals.LASTMIN_APPT_ID = 5701;

			SpaHome.lat = "10.000003";
			SpaHome.lon = "-20.000003";
			Globals.SALON_NAME = "Example Spa - Location C";
			Globals.IS_INTEGRATION_ENABLED = 1;
		} else if (index == 3) {
			Globals.SALON_ID = 916;
			Globals.APPT_ID = 4752;
			Globals.SPECIALS_ID = 5242;
			Globals.MENU_ID = 4756;
			Globals.MENU_ID_2 = 4105;
			Globals.GALLERY_ID_1 = 8582;
			Globals.GALLERY_ID_2 = 36;
			Globals.GALLERY_ID_3 = 35;
			Globals.GALLERY_ID_4 = 2722;
			Globals.GALLERY_ID_5 = 2998;
			Globals.EVENTS_ID = 5249;
			Globals.STAFF_ID_2 = 4753;
			Globals.LASTMIN_APPT_ID = 5701;

			SpaHome.lat = "10.000004";
			SpaHome.lon = "-20.000004";
			Globals.SALON_NAME = "Example Spa - Location D";
			Globals.IS_INTEGRATION_ENABLED = 1;
		} else if (index == 4) {
			Globals.SALON_ID = 917;
			Globals.APPT_ID = 4752;
			Globals.SPECIALS_ID = 5242;
			Globals.MENU_ID = 4756;
			Globals.MENU_ID_2 = 4105;
			Globals.GALLERY_ID_1 = 8582;
			Globals.GALLERY_ID_2 = 36;
			Globals.GALLERY_ID_3 = 35;
			Globals.GALLERY_ID_4 = 2722;
			Globals.GALLERY_ID_5 = 2998;
			Globals.EVENTS_ID = 5249;
			Globals.STAFF_ID_2 = 4753;
			Globals.LASTMIN_APPT_ID = 5701;

			SpaHome.lat = "10.000005";
			SpaHome.lon = "-20.000005";
			Globals.SALON_NAME = "Example Spa - Location E";
			Globals.IS_INTEGRATION_ENABLED = 1;
		} else if (index == 5) {
			Globals.SALON_ID = 918;
			Globals.APPT_ID = 4752;
			Globals.SPECIALS_ID = 5242;
			Globals.MENU_ID = 4756;
			Globals.MENU_ID_2 = 4105;
			Globals.GALLERY_ID_1 = 8582;
			Globals.GALLERY_ID_2 = 36;
			Globals.GALLERY_ID_3 = 35;
			Globals.GALLERY_ID_4 = 2722;
			Globals.GALLERY_ID_5 = 2998;
			Globals.EVENTS_ID = 5249;
			Globals.STAFF_ID_2 = 4753;
			Globals.LASTMIN_APPT_ID = 5701;

			SpaHome.lat = "10.000006";
			SpaHome.lon = "-20.000006";
			Globals.SALON_NAME = "Example Spa - Location F";
			Globals.IS_INTEGRATION_ENABLED = 1;
		} else if (index == 6) {
			Globals.SALON_ID = 1248;
			Globals.APPT_ID = 4752;
			Globals.SPECIALS_ID = 5242;
			Globals.MENU_ID = 4756;
			Globals.MENU_ID_2 = 4105;
			Globals.GALLERY_ID_1 = 8582;
			Globals.GALLERY_ID_2 = 36;
			Globals.GALLERY_ID_3 = 35;
			Globals.GALLERY_ID_4 = 2722;
			Globals.GALLERY_ID_5 = 2998;
			Globals.EVENTS_ID = 5249;
			Globals.STAFF_ID_2 = 4753;
			Globals.LASTMIN_APPT_ID = 5701;

			SpaHome.lat = "10.000007";
			SpaHome.lon = "-20.000007";
			Globals.SALON_NAME = "Example Spa - Location G";
			Globals.IS_INTEGRATION_ENABLED = 1;
		}

		// This is called only after every field is written, so it sees this location's complete
		// set.
		Globals.refreshStaticVariables();
		Intent intent = new Intent(ctx1, SpaHome.class);
		ctx1.startActivity(intent);
		
		
    }
	
	/**
	 * The server reply is fetched in the background and parsed on the main thread. Malformed JSON
	 * and a non-numeric version are only printed, and no prompt is shown.
	 */
	class CheckVersion extends AsyncTask<Void, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return ServerMethod.getSourceCode(Globals.URL_CHECK_VERSION);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			JSONObject jObj;
			try {
				jObj = new JSONObject(result);
				// The boolean is turned into text and compared with true, so any false status
				// skips the check.
				String status = jObj.getBoolean("status")+"";
				if(status.equals("true")){
					String current_version = jObj.getString("current_version");
					float current_version_float;
					try{
						// Versions are compared as floats. A server value of 1.10 parses to 1.1,
						// which is below an app version of 1.9, so no prompt appears.
						current_version_float = Float.parseFloat(current_version);
						
						if(current_version_float>Globals.getVersionFloat(ctx)){
							// The prompt uses whatever SALON_NAME Globals holds at that moment,
							// because no location may have been picked yet on this screen.
							Globals.goPlayStore(ctx, Globals.SALON_NAME, "Please download latest "+Globals.SALON_NAME+" app from google playstore. Do you want to continue to download app?");
						}						
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
