/*
 * Loads the current special from URL_SPECIALS and shows its title and description.
 * DownloadSpecialTask parses the JSON in the background and stores title, description and image in
 * Globals. SpecialsImageWCL and the header's share read them from there, so the image screen shows
 * whatever the last load stored. On failure the screen shows an alert whose OK closes it.
 */
package com.fenvarix.dosha.modules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvarix.dosha.R;
import com.fenvarix.dosha.ServerMethod;
import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.customviews.CustomProgressDialog;
import com.fenvarix.dosha.header.Header;
import com.fenvarix.wacclientlib.activities.SpecialsImageWCL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The location's special: its title and description, which the header shares, and a button to
 * its image.
 */
public class SpecialsDesc extends Activity {
	TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specials_desc);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "Specials");
		text = (TextView) findViewById(R.id.text);
		findViewById(R.id.btnImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SpecialsImageWCL gets no extras and reads Globals instead, so it shows what the
				// last load stored; before any load those fields are empty.
				startActivity(new Intent(SpecialsDesc.this, SpecialsImageWCL.class));
			}
		});
		new DownloadSpecialTask().execute();
	}

	private class DownloadSpecialTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new CustomProgressDialog(SpecialsDesc.this);
			progressDialog.setMessage("Loading..");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// An empty body or a missing key throws JSONException, and fields assigned before
				// the throw keep their new values.
				JSONObject o = new JSONObject(ServerMethod.getSourceCode(Globals.URL_SPECIALS));
				Globals.Specials_Title = o.getString("title");
				Globals.Specials_Desc = o.getString("description");
				Globals.Special_Image = o.getString("image");
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			progressDialog.cancel();
			if (loaded) {
				// For the stub special this shows "Winter Glow", a blank line, then "A facial and
				// a massage for $140".
				text.setText(Globals.Specials_Title + "\n\n" + Globals.Specials_Desc);
			} else {
				// The alert has an empty title, and its OK finishes SpecialsDesc.
				Globals.showAlertAndGoBack(SpecialsDesc.this, "", "There is no Specials currently. Please check back later.");
			}
		}
	}
}
