/*
 * A header bar view that inflates the header layout and wires its back, info, share and directions
 * controls to a host activity. setActivity or setActivityAndTitle must be called before any tap,
 * because every click path uses mActivity. setActivityAndTitle also picks which buttons show,
 * based on the host activity's exact class. Sharing takes one of two paths. It either sends plain
 * text built from the Globals special fields, or, on the image screens, downloads a bitmap in
 * DownloadImageTask, saves it as a JPEG on external storage and sends it as a file stream.
 */
package com.fenvarix.dosha.header;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.dosha.ContactUs;
import com.fenvarix.dosha.DirectionsHome;
import com.fenvarix.dosha.R;
import com.fenvarix.dosha.SpaHome;
import com.fenvarix.dosha.Staff2;
import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.modules.SpecialsDesc;
import com.fenvarix.wacclientlib.activities.SpecialsImageWCL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Header extends LinearLayout {
	
	String _mClassName;
    
	
    private LinearLayout back;
    private ImageView info;
    public TextView title;
    public TextView rightText;
    public TextView rightText2;
    private ImageView share;
    private ImageView directions;
    private Activity mActivity;
    Uri screenshotUri;
    String urlimage;
   
    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        
        // attachToRoot is true, so the inflated views become children of this LinearLayout and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.header, this, true);
       
        back = (LinearLayout) findViewById(R.id.abt_back);
        info = (ImageView) findViewById(R.id.abt_info);
        title = (TextView) findViewById(R.id.title);
        rightText = (TextView) findViewById(R.id.rightText);
        rightText2 = (TextView) findViewById(R.id.rightText2);
        share = (ImageView) findViewById(R.id.shareimage);
        directions = (ImageView) findViewById(R.id.footer_directions);
        back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
        directions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				directions();
			}

		});
               
        info.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// On the ContactUs screen itself the tap does nothing, so it never stacks a second
				// copy of that screen.
				if (!mActivity.getClass().equals(ContactUs.class)) {
					Intent intent = new Intent(mActivity, ContactUs.class);
					mActivity.startActivity(intent);
				}
			}
		});

        share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// execute is called from this worker thread, and AsyncTask runs onPreExecute on
				// the calling thread, so DownloadImageTask posts its dialog through runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Only these two screens share a downloaded image; every other screen
						// shares text alone.
						if (mActivity.getClass().equals(SpecialsImageWCL.class)
								|| mActivity.getClass().equals(Staff2.class)) {
							// Share with a downloaded image
							DownloadImageTask downloadImageTask = new DownloadImageTask();
							downloadImageTask.execute();

						} else {
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra(Intent.EXTRA_SUBJECT,
									"Check out the " + Globals.SALON_NAME + " special!");
							if (isKindleFire()) {
								i.putExtra(Intent.EXTRA_TEXT,
										"Check out the " + Globals.SALON_NAME + " special!" + "\n\n"
												+ Globals.Specials_Title + "\n" + Globals.Specials_Desc);
							} else {

								i.putExtra(Intent.EXTRA_TEXT,
										"Check out the " + Globals.SALON_NAME + " special!" + "\n\n"
												+ Globals.Specials_Title + "\n" + Globals.Specials_Desc);
							}
							i.setType("text/plain");
							// The chooser lets the user pick the app that receives the share.
							mActivity.startActivity(Intent.createChooser(i, "Send email using"));
						}
					}
				}).start();
			}
		});
    }
    public static boolean isKindleFire()
    {
        // This compares the manufacturer string exactly and is case-sensitive.
        return Build.MANUFACTURER.equals("Amazon");
    }
    public void setActivity(Activity _activity){
    	mActivity = _activity;
    }
    
    /**
     * Unlike setActivity, this also runs enableButtons, so it is the call that sets which buttons
     * are visible.
     */
    public void setActivityAndTitle(Activity _activity, String _title) {
        mActivity = _activity;
        
        title.setText(_title);
        
        enableButtons();
    }
    
    /**
     * The info button is hidden so the text can take its place; calling this again changes
     * nothing.
     */
    public TextView getRightTextView() {
    	info.setVisibility(View.GONE);
    	rightText.setVisibility(View.VISIBLE);
    	return rightText;
    }
    public TextView getRightTextView2() {
    	info.setVisibility(View.GONE);
    	rightText2.setVisibility(View.VISIBLE);
    	return rightText2;
    }

	/**
	 * This builds a map link from SpaHome's coordinates. For lat 10.000001 and lon -20.000001 it
	 * gives google.navigation:q=10.000001,-20.000001, or a maps.google.com web query when
	 * Globals.isKindleFire is true. An unset coordinate becomes the text null.
	 */
	void directions() {
		String lat = "" + SpaHome.lat;
		String lng = "" + SpaHome.lon;
		String url = Globals.isKindleFire()?"http://maps.google.com/?q="+lat+","+lng:"google.navigation:q="+ lat + "," + lng;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mActivity.startActivity(intent);
    }
    
    // Shows the header buttons that fit the current screen
    void enableButtons() {
    	// The comparisons are exact class matches, so a subclass of these screens falls to the
    	// last branch. INVISIBLE keeps a button's space while GONE collapses it. Directions is
    	// only made visible in the DirectionsHome branch; other branches leave it as the layout
    	// set it.
    	if(mActivity.getClass().equals(Staff2.class) 
    			|| mActivity.getClass().equals(SpecialsDesc.class) 
    			|| mActivity.getClass().equals(SpecialsImageWCL.class)){
    		info.setVisibility(View.GONE);
    		share.setVisibility(View.VISIBLE);
    	} else if (mActivity.getClass().equals(ContactUs.class)) {
    		info.setVisibility(View.INVISIBLE);
    		share.setVisibility(View.INVISIBLE);
		} else if (mActivity.getClass().equals(DirectionsHome.class)) {
			directions.setVisibility(View.VISIBLE);
			share.setVisibility(View.INVISIBLE);
			info.setVisibility(View.GONE);
		} else {
    		info.setVisibility(View.VISIBLE);
    		share.setVisibility(View.GONE);
    	}
    }
 
    /**
     * Each call writes to the same file, special/image.jpg under external storage, at JPEG quality
     * 100, replacing the last shared image. If writing fails, the error is only printed and the
     * Uri for that path is still returned.
     */
    private Uri saveBitmapImage(Bitmap bmp){
    	
   		String myDir = Environment.getExternalStorageDirectory().toString();
    	File cacheDir = new File(myDir+"/special");
        cacheDir.mkdirs();
		File imageFile = new File(cacheDir, "image.jpg");
        
		 if (imageFile.exists())
	        {
	        	imageFile.delete();
	        }
		FileOutputStream fos;

		try {
			fos = new FileOutputStream(imageFile);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Uri.fromFile(imageFile);
    }
    /**
     * This blocks on the network, so it must run off the main thread. It returns null on an
     * IOException, and also when BitmapFactory cannot decode the response.
     */
    public Bitmap getBitmapFromURL(String myurl) {
    	try {
    		URL url = new URL(myurl);
    		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    		connection.setDoInput(true);
    		connection.connect();
    		InputStream input = connection.getInputStream();
    		Bitmap myBitmap = BitmapFactory.decodeStream(input);
    		input.close();
    		connection.disconnect();
    		return myBitmap;
    	} catch (IOException e) {
    		e.printStackTrace();
    		return null;
    	}
    }
    /**
     * The execute arguments are ignored; the image URL is chosen from the host activity's class.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    	ProgressDialog pd;
    	@Override		protected void onPreExecute() {
    		super.onPreExecute();
    		mActivity.runOnUiThread(new Runnable() {
    		
    			@Override
    			public void run() {
    				pd = new ProgressDialog(mActivity);
    				pd.setMessage("Please wait..");
    				try {
    					pd.show();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		});
    	}
    	@Override
    	protected Bitmap doInBackground(String... args) {
    		Bitmap bitmap = null;
    		if (mActivity.getClass().equals(Staff2.class)) {
    			// When no staff member is set the bitmap stays null, so onPostExecute dismisses
    			// the dialog and shares nothing.
    			if (Staff2.staff2Obj != null) {
    				bitmap = getBitmapFromURL(Staff2.staff2Obj.getImage());
    			}
    		} else {
    			bitmap = getBitmapFromURL(Globals.Special_Image);
    		}
    		return bitmap;
    	}
    	@Override
    	protected void onPostExecute(Bitmap result) {
    		super.onPostExecute(result);
    		// pd is assigned in a runnable posted during onPreExecute, so that runnable must run
    		// before this dismiss.
    		mActivity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				pd.dismiss();
    			}
    		});
    		// A failed download ends here with no share.
    		if (result != null) {
    			Uri screenshotUri = saveBitmapImage(result);
    			Intent i = new Intent();
    			i.setAction(Intent.ACTION_SEND);
    			i.putExtra(Intent.EXTRA_STREAM, screenshotUri);
    			if (mActivity.getClass().equals(Staff2.class)) {
    				i.putExtra(Intent.EXTRA_SUBJECT, Globals.SALON_NAME);
    				i.putExtra(
    						Intent.EXTRA_TEXT,
    						"Hi,\nYou can view the page of " + Staff2.staff2Obj.getName() + " at "
    								+ getResources().getString(R.string.app_name) + "\n\n"
    								+ Staff2.staff2Obj.getUrl());
    			} else {
    				i.putExtra(Intent.EXTRA_SUBJECT, "Check out the " + Globals.SALON_NAME + " special!");
    				if (isKindleFire()) {
    					i.putExtra(
    							Intent.EXTRA_TEXT,
    							"Check out the " + Globals.SALON_NAME + " special!" + "\n\n"
    									+ Globals.Specials_Title + "\n" + Globals.Specials_Desc);
    				} else {
    					i.putExtra(
    							Intent.EXTRA_TEXT,
    							"Check out the " + Globals.SALON_NAME + " special!" + "\n\n"
    									+ Globals.Specials_Title + "\n" + Globals.Specials_Desc);
    				}
    			}
    			// The MIME type matches the JPEG that saveBitmapImage writes.
    			i.setType("image/jpeg");
    			mActivity.startActivity(Intent.createChooser(i, "Send mail..."));
    		}
    	}
    }
	
}
