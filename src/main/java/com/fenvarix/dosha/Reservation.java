/*
 * Collects a service, a name and a phone number and sends them to the appointment URL as query
 * parameters. The service comes from the service_name extra or from a Menu round trip: the choose
 * button clears Globals.fromApptorMenu and starts Menu for request code 1, and onActivityResult
 * copies back the requested_service extra. Send checks that all three fields are non-blank, then
 * SendRequestTask does the GET off the main thread. The screen closes only when the server answers
 * with status true.
 */
package com.fenvarix.dosha;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.customviews.CustomProgressDialog;
import com.fenvarix.dosha.header.Header;
import com.fenvarix.dosha.modules.Menu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appointment request: a service, picked from the menu or handed in as service_name, with a name
 * and a phone number, sent to the server.
 */
public class Reservation extends Activity {
	TextView service;
	EditText name, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "Request Appt");
		service = (TextView) findViewById(R.id.service);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		// With no service_name extra, getStringExtra returns null and the field starts empty.
		service.setText(getIntent().getStringExtra("service_name"));

		findViewById(R.id.btnChoose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Menu and MenuSubCategory hand the picked service back instead of browsing.
				Globals.fromApptorMenu = false;
				Intent intent = new Intent(Reservation.this, Menu.class);
				// Passes the location's MENU_ID, so the picker lists the same menu that the home
				// screen's Menu button opens.
				intent.putExtra("module_id", Globals.MENU_ID);
				intent.putExtra("title", "Menu");
				// Request code 1 is the only one onActivityResult accepts.
				startActivityForResult(intent, 1);
			}
		});
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = service.getText().toString(), n = name.getText().toString(),
						p = phone.getText().toString();
				// Trimming makes whitespace-only input count as empty; on this branch nothing is
				// sent.
				if (s.trim().length() == 0 || n.trim().length() == 0 || p.trim().length() == 0) {
					Globals.showAlert(Reservation.this, "Request Appt", "Please fill in the service, your name and your phone.");
					return;
				}
				// Each value is percent-encoded so spaces or ampersands cannot break the query:
				// "555 0100" becomes "555%200100". The path already ends in the location's APPT_ID
				// from Globals.refreshStaticVariables.
				new SendRequestTask().execute(Globals.URL_APPT_REQUEST + "?service=" + Uri.encode(s)
						+ "&name=" + Uri.encode(n) + "&phone=" + Uri.encode(p));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code leaves the current service untouched.
		if (resultCode == RESULT_OK && requestCode == 1) {
			service.setText(data.getStringExtra("requested_service"));
		}
	}

	/**
	 * The GET runs on a background thread, and the progress dialog is shown and cancelled on the
	 * main thread around it.
	 */
	private class SendRequestTask extends AsyncTask<String, Void, String> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new CustomProgressDialog(Reservation.this);
			progressDialog.setMessage("Sending..");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... url) {
			// getSourceCode returns "" on any failure, which the JSON parse below turns into a
			// JSONException.
			return ServerMethod.getSourceCode(url[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.cancel();
			try {
				// A non-JSON body, a missing status key or status false all fall through to the
				// failure alert after the try block; only true returns early.
				if (new JSONObject(result).getBoolean("status")) {
					// OK on this alert finishes Reservation.
					Globals.showAlertAndGoBack(Reservation.this, "Request Appt", "Your request has been sent.");
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Globals.showAlert(Reservation.this, "Request Appt", "Your request could not be sent. Please try again later.");
		}
	}
}
