/*
 * Downloads the location's staff from URL_STAFF and lists their names. DownloadStaffTask parses
 * the JSON array in the background into the staff list, then attaches an ArrayAdapter on the main
 * thread that shows each StaffObj through toString. Tapping a row stores that member in the static
 * staff2Obj and puts the name in the header title. onCreate resets staff2Obj to null so a member
 * picked on an earlier visit does not carry over.
 */
package com.fenvarix.dosha;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.customviews.CustomProgressDialog;
import com.fenvarix.dosha.header.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the location's staff; tapping a name selects that member, whom the header's share sends.
 */
public class Staff2 extends Activity {

	/** The selected member; null until a name is tapped. */
	public static StaffObj staff2Obj;
	/**
	 * Row positions index straight into this list, because the adapter is built on it.
	 */
	ArrayList<StaffObj> staff = new ArrayList<StaffObj>();
	Header mHeader;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_list);
		staff2Obj = null;
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setActivityAndTitle(this, "Staff");
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In LocationTest position 1 is the second member, so the title becomes "Ben".
				staff2Obj = staff.get(position);
				mHeader.title.setText(staff2Obj.getName());
			}
		});
		// The list shows nothing until onPostExecute sets the adapter.
		new DownloadStaffTask().execute();
	}

	private class DownloadStaffTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new CustomProgressDialog(Staff2.this);
			progressDialog.setMessage("Loading..");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An empty response from getSourceCode fails to parse, so the list stays empty and
				// the screen shows no rows.
				JSONArray array = new JSONArray(ServerMethod.getSourceCode(Globals.URL_STAFF));
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					// All three keys are required: a member missing one throws and ends the loop,
					// but members added before it stay in the list.
					staff.add(new StaffObj(o.getString("name"), o.getString("image"), o.getString("url")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.cancel();
			// Each row's sp_title gets the member's toString, which is the name.
			listView.setAdapter(new ArrayAdapter<StaffObj>(Staff2.this, R.layout.services_list_item,
					R.id.sp_title, staff));
		}
	}

	/** One member of the staff. */
	public static class StaffObj {
		/**
		 * image and url are read through the getters; this screen shows only name.
		 */
		String name, image, url;

		StaffObj(String name, String image, String url) {
			this.name = name;
			this.image = image;
			this.url = url;
		}

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}

		public String getUrl() {
			return url;
		}

		/** The list shows the name. */
		@Override
		public String toString() {
			return name;
		}
	}
}
