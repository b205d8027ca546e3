/*
 * Lists a module's service categories from the server and, on a tap, downloads that category's
 * items into the item list shared with Menu before opening MenuSubCategory. It uses the same
 * category and detail URLs as Menu but a different layout. Each item also gets its "menu_id"
 * stored. A RESULT_OK from MenuSubCategory is forwarded to this screen's caller, and this screen
 * then closes.
 */
package com.fenvarix.dosha.modules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.dosha.R;
import com.fenvarix.dosha.ServerMethod;
import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.customviews.CustomProgressDialog;
import com.fenvarix.dosha.footer.Footer;
import com.fenvarix.dosha.header.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Services extends Activity {
	Context ctx;
	SampleAdapter adapter;
	ListView listView;
	TextView moduleTitle;
	int module_id;
	String titleStr = "Services";
	/**
	 * Category rows keyed by "menu_category_id" and "menu_category_title". Filled in the
	 * background and read by the adapter after onPostExecute.
	 */
	ArrayList<HashMap<String,String>> mylist = new ArrayList<HashMap<String,String>>();
	String subCategText = "", subCategTitle = "";
	
	/**
	 * The same list as Menu.al, which MenuSubCategory reads; refilled by every DownloadSubCategory
	 * run here.
	 */
	static ArrayList<MenuObj> al = Menu.al; 
	/**
	 * Separate from Menu.menuactivity; MenuSubCategory reads the Menu field, not this one.
	 */
	static Activity menuactivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.specials);
        
		ctx = this;
		menuactivity = this;
        listView = (ListView) findViewById(R.id.listView1);
        
        try{
        	// A missing extras bundle is swallowed, keeping "Services" and 0.
        	titleStr = getIntent().getExtras().getString("title");
        } catch(Exception e){}
        try{
        	module_id = getIntent().getExtras().getInt("module_id");
        } catch(Exception e){}

        
		final Header mHeader = (Header) findViewById(R.id.header);
		mHeader.setActivityAndTitle(this, titleStr);
		final Footer mFooter = (Footer) findViewById(R.id.footer);
		mFooter.setActivity(this);
		new DownloadFilesTask().execute();
	
	
	}
	
	/**
	 * AsyncTask that downloads menu.  Shows progress dialog
	 * until done.
	 *
	 */
	private class DownloadFilesTask extends AsyncTask<Void, Integer, Boolean> {
		ProgressDialog progressDialog;
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.cancel();
			if(mylist.size() == 0){
				Globals.showAlertAndGoBack(Services.this,"", "There is no "+titleStr +" currently. Please check back later.");
			} else {
				adapter = new SampleAdapter(ctx);
				listView.setAdapter(adapter);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared before each download so rows are not duplicated.
			mylist.clear();
			progressDialog = new CustomProgressDialog(Services.this);
			progressDialog.setMessage("Loading..");
			progressDialog.show();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// URL is MENU_CATEGORY_DYN + module_id + "/". A missing "menu_id" or "menu_title" key
			// stops the loop, keeping the rows parsed so far.
			String menuString = ServerMethod.getSourceCode(Globals.MENU_CATEGORY_DYN + module_id + "/");
			try {
				JSONArray menuArray = new JSONArray(menuString);
				for(int i = 0; i < menuArray.length(); i++) {
					HashMap<String,String> menu = new HashMap<String,String>();
					JSONObject o = menuArray.getJSONObject(i);
					menu.put("menu_category_id", o.getString("menu_id"));
					menu.put("menu_category_title", o.getString("menu_title"));
					mylist.add(menu);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the request code used when opening MenuSubCategory. The pick is forwarded to
		// this screen's caller and this screen closes.
		if (resultCode == RESULT_OK && requestCode == 111) {
				setResult(resultCode,data);
				finish();
		}
	}
	/**
	 * Simple adapter used to display items on the listView.
	 *
	 */
	 class SampleAdapter extends BaseAdapter {
		 Context context;
		 public SampleAdapter(Context context){
			 this.context = context;
		 }
		@Override
		public int getCount() {
			return mylist.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself; rows are read from mylist by index.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		LayoutInflater inflater;
		TextView title;
		ImageView arrow;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView.
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View item = inflater.inflate(R.layout.services_list_item, null);
			title = (TextView)item.findViewById(R.id.sp_title);
			arrow = (ImageView)item.findViewById(R.id.sp_arrow);
			title.setText(mylist.get(position).get("menu_category_title"));
			item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					HashMap<String,String> singleSubCat = mylist.get(position);
					subCategTitle = singleSubCat.get("menu_category_title");
					// For example, module 7 and category 3 give MENU_DETAILS_DYN followed by
					// "7/3".
					suburl = Globals.MENU_DETAILS_DYN + module_id + "/"  + singleSubCat.get("menu_category_id") ;
					
					new DownloadSubCategory().execute(suburl);
				}
			});
			
			return item;
		}
		 String suburl;
	}
	   
		/**
		 * Refills the shared item list, then opens MenuSubCategory with request code 111.
		 */
		private class DownloadSubCategory extends AsyncTask<String, Integer, Boolean> {
			 
			ProgressDialog progressDialog;

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// MenuSubCategory opens even after a failed parse and shows its own empty-list
				// alert.
				progressDialog.cancel();
				Intent intent = new Intent(Services.this,MenuSubCategory.class);
				intent.putExtra("title", subCategTitle);
				startActivityForResult(intent, 111);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new CustomProgressDialog(Services.this);
				progressDialog.setMessage("Loading..");
				progressDialog.show();
			}
			@Override
			protected Boolean doInBackground(String... arg0) {
				String menuSubCatStr = ServerMethod.getSourceCode(arg0[0]);
				subCategText = "";
				Globals.log(this, "arg0[0] : " + arg0[0]);
				try {
					// Clearing before parsing means a parse failure leaves the shared list empty
					// rather than holding the previous category.
					al.clear();
					JSONArray menuSubCatArray = new JSONArray(menuSubCatStr);
					for(int i = 0; i < menuSubCatArray.length(); i++) {
						JSONObject o = menuSubCatArray.getJSONObject(i);
						MenuObj menuObj = new MenuObj();
						
						menuObj.title =o.getString("sub_menu_title") ;
						
						menuObj.desc = o.getString("sub_menu_description") ;
						
						menuObj.price =o.getString("sub_menu_price") ;
						
						
						menuObj.file = o.getString("sub_menu_file");
						menuObj.link = o.getString("sub_menu_externallink") ;
						// Unlike Menu, each item keeps its "menu_id", which MenuSubCategory's
						// request-appointment button passes to Globals.appts.
						menuObj.menuId = o.getString("menu_id");
						al.add(menuObj);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}
		}
		

}
