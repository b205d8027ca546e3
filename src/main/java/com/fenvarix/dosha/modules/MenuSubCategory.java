/*
 * Lists the items of one category from the shared Menu.al, which the calling screen fills before
 * starting this activity. A search field filters the list by title as the user types, by swapping
 * the list reference the adapter reads. When Globals.fromApptorMenu is false, tapping a row
 * returns the item title and category title with RESULT_OK to the caller, which forwards it
 * further. Otherwise each row also shows a link arrow, a share button and a request-appointment
 * button. Further helper dialogs lead to the booking, login, reservation or web-view screens.
 */
package com.fenvarix.dosha.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.dosha.R;
import com.fenvarix.dosha.Reservation;
import com.fenvarix.dosha.SpaHome;
import com.fenvarix.dosha.bookonline.BookOnline;
import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.header.Header;
import com.fenvarix.dosha.integration.BookLogin;
import com.fenvarix.dosha.integration.CustomLogin;

import java.util.ArrayList;

public class MenuSubCategory extends Activity {
	
	Context ctx;
	SampleAdapter adapter;
	ListView listView;
	EditText mSearch;
	/**
	 * What the adapter and the row click use. The search filter points it either at search_list or
	 * back at list_backup.
	 */
	ArrayList<MenuObj> list=new ArrayList<MenuObj>();
	String titleStr;
	/**
	 * Always refers to the full, unfiltered list so the filter can start from all items again.
	 */
	ArrayList<MenuObj> list_backup=new ArrayList<MenuObj>();
	ArrayList<MenuObj> search_list;
	static Activity menusubactivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_subpage);
		menusubactivity=this;
		ctx = this;
		// Both fields alias Menu.al itself rather than copying it. A later refill of Menu.al by
		// Menu or Services changes what this screen holds.
		list=Menu.al;
		list_backup=list;

		
		// Keeps the keyboard hidden when the screen opens, even though it has a search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		titleStr = getIntent().getStringExtra("title");
		
		final Header mHeader = (Header) findViewById(R.id.header);
		mHeader.setActivityAndTitle(this, titleStr);
		mSearch=(EditText)findViewById(R.id.editSearch);
		listView = (ListView) findViewById(R.id.listview);
					// An adapter is created here unconditionally so that textWatcher's
					// adapter.notifyDataSetChanged has an adapter even when the list is empty.
					adapter = new SampleAdapter(ctx);
					listView.setAdapter(adapter);
			
					
					mSearch.addTextChangedListener(textWatcher);	
		
			// An empty list shows an alert titled with the category and leaves the screen.
			if(list.size() == 0){
				Globals.showAlertAndGoBack(MenuSubCategory.this,titleStr, "There is no "+titleStr +" currently. Please check back later.");
			} else {
				adapter = new SampleAdapter(ctx);
				listView.setAdapter(adapter);
			}
			
			
			// position refers to the current, possibly filtered list, so the returned title
			// matches the row the user saw.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
						long arg3) {
					// Hand the chosen service back to the calling screen
					if(Globals.fromApptorMenu == false){
						Intent intent = new Intent();
						intent.putExtra("requested_service", list.get(position).title);
						Log.d("!!!!!!!!!!", list.get(position).title);
						intent.putExtra("requested_service_cat", titleStr);
						Log.d("!!!!!!!!!!", titleStr);
						intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						// The caller receives this in onActivityResult with request code 111 and
						// passes it on.
						setResult(RESULT_OK, intent);
						finish();
					}
					
				}
			});	
	
	}
	/**
	 * Offers three fixed durations; any pick returns the service name and the chosen label with
	 * RESULT_OK. For example, which = 1 sends "60 min".
	 */
	void selectDuration(final String name){
		final String[] durationList	= new String[]{
				"30 min",
				"60 min",
				"90 min"
		};
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Please select "+ titleStr +" duration time");
		alert.setItems(durationList, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0:
				case 1:
				case 2:
					Intent intent = new Intent();
					intent.putExtra("requested_service", name);
					intent.putExtra("duration_time", durationList[which]);
					intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}
	/**
	 * LOGIN_TYPE is set to 3 before choosing a screen. A non-blank stored "slc_id" goes straight
	 * to BookOnline. Otherwise LOGIN_SCREEN_TYPE 1 opens BookLogin, and any other value opens
	 * CustomLogin.
	 */
	void bookOnline(){
		Globals.LOGIN_TYPE = 3;
		if(Globals.loadPreferences(ctx, "slc_id").trim().length() > 0){
			startActivity(new Intent(ctx,BookOnline.class));
			return;
		}
		if(Globals.LOGIN_SCREEN_TYPE == 1){
			startActivity(new Intent(ctx, BookLogin.class));
		}else{
			startActivity(new Intent(ctx, CustomLogin.class));
		}
	}
	/**
	 * Option 0 opens the stored "appt_url" in a web view when it is non-empty, or else falls back
	 * to bookOnline. Option 1 opens Reservation with the service name.
	 */
	void multiOnlineAppt(final String service){
		CharSequence[] options = new CharSequence[]{
				"Book Online",
				"Request a new Appt",
		};
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
		mBuilder.setTitle("Please choose one");
		mBuilder.setItems(options, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0:
					String urlOnline = Globals.loadPreferences(ctx, "appt_url");
					if(urlOnline.length() > 0)
					SpaHome.loadUrlInWebView(ctx, "BookOnline", urlOnline);
					else
					bookOnline();
					break;
				case 1:
					Intent intent = new Intent(ctx, Reservation.class);
					intent.putExtra("service_name", service);
					startActivity(intent);
					break;
				}
			}
		});
		AlertDialog mAlertDialog = mBuilder.create();
		mAlertDialog.show();
		
	}

	/**
	 * Does nothing when no "appt_url" preference is stored.
	 */
	public void requestAppt(String menuName){
			String url = Globals.loadPreferences(ctx, "appt_url");
			if(url.length() == 0) return;
			Globals.loadUrlInWebView(ctx, "Book Online", url);
	}
	class SampleAdapter extends BaseAdapter {
		Context context;
		 public SampleAdapter(Context context){
			 this.context = context;
		 }
		@Override
		public int getCount() {
			// Counts the current list, so the row count shrinks while a search filter is active.
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		LayoutInflater inflater;
		TextView menu,dols,desc;
		RelativeLayout rellayout;
		ImageView shareService,reqAppt;
		ImageView arrow;
		/**
		 * These fields are overwritten on every getView call. The click listeners therefore
		 * re-read list.get(position) instead of obj, which holds whichever row was drawn last.
		 */
		MenuObj obj;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View item = inflater.inflate(R.layout.menu_listitem, null);
			
			
			obj=list.get(position);
			menu = (TextView)item.findViewById(R.id.menutitle);
			desc = (TextView)item.findViewById(R.id.mendesc);
			dols= (TextView)item.findViewById(R.id.dols);
			arrow = (ImageView)item.findViewById(R.id.arrowId);
			shareService   = (ImageView)item.findViewById(R.id.shareservice);
			reqAppt = (ImageView)item.findViewById(R.id.addappt);
			rellayout   =  (RelativeLayout)item.findViewById(R.id.rellayout);
			
			// In pick-and-return mode the three action icons are hidden.
			if(!Globals.fromApptorMenu){
				arrow.setVisibility(View.GONE);
				shareService.setVisibility(View.GONE);
				reqAppt.setVisibility(View.GONE);
			}
		
			try{
				menu.setText(obj.title);
				desc.setText(obj.desc);
				dols.setText(obj.price);
				
				// file and link must be non-null here. The arrow is shown only when at least one
				// of them is non-empty.
				if(obj.file.length() == 0 &&
						obj.link.length() == 0){
					arrow.setVisibility(View.GONE);
				}else {
					arrow.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Prefer the attached file, fall back to the external link
							MenuObj currentObj = list.get(position);
							String uristr = currentObj.file;
							if(uristr.length() == 0)
								uristr = currentObj.link;
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(uristr));
							startActivity(intent);						
							}
					});
					
				}
			}
			catch(ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			shareService.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String text = "Check out the "+Globals.SALON_NAME+" service!\n\n" +
							list.get(position).title + "\n" +
							list.get(position).desc + "\n" +
							" Price : " + list.get(position).price + "\n" +
							"\n"+"You can download the app at " + Globals.PLAY_STORE_SHARE + ctx.getPackageName();
					// On devices whose manufacturer is "Amazon", the download link uses
					// AMAZON_SHARE; otherwise it uses PLAY_STORE_SHARE. Both links end with this
					// app's package name.
					String myText = isKindleFire()? "Check out the "+Globals.SALON_NAME+" service!\n\n" +
							list.get(position).title + "\n" +
							list.get(position).desc + "\n" +
							" Price : " + list.get(position).price + "\n" +
							"\n"+"You can download the app at " + Globals.AMAZON_SHARE + ctx.getPackageName() : text;
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Globals.SALON_NAME);
					sharingIntent.putExtra(Intent.EXTRA_TEXT,myText );
					ctx.startActivity(Intent.createChooser(sharingIntent,"Share via"));
				}
			});
			
			reqAppt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the last created Menu instance, "service@" plus the title, the
					// category title, and menuId. menuId is set only for items loaded by Services.
					Globals.appts(Menu.menuactivity, MenuSubCategory.this, ctx, false,"service@"+list.get(position).title, titleStr, list.get(position).menuId);
				}
			});
			return item;
		}
	}
	/**
	 * True only for an exact, case-sensitive match of Build.MANUFACTURER with "Amazon".
	 */
	public static boolean isKindleFire() {
	    return Build.MANUFACTURER.equals("Amazon");
	}
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filter the backed-up list by title; an empty query restores it
			search_list=new ArrayList<MenuObj>();
			String text=mSearch.getText().toString().toLowerCase();
			int textlength=text.trim().length();
			// Titles shorter than the trimmed query are skipped; the rest must contain the
			// lowercased query. Example: query "ma" over "Manicure", "Massage" and "Facial" keeps
			// the first two.
			for (int i=0;i<list_backup.size();i++)
			{
				String searchItem=list_backup.get(i).title;
				searchItem=searchItem.toLowerCase();
				if (textlength<=searchItem.length()){
					if(searchItem.contains(text)){
						search_list.add(list_backup.get(i));
						
					}
				}
				
				 
			}
			// The length check uses the trimmed query. A whitespace-only query therefore restores
			// the full list, while "ma " with a trailing space filters on the untrimmed text.
			if (textlength!=0)
			list=search_list;
			else
				list=list_backup;
			adapter.notifyDataSetChanged();
			
			
		}

	};

}
