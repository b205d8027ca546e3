/*
 * Shows the special's image under a header titled with Globals.Specials_Title. The image at
 * Globals.Special_Image is fetched on a background thread through the header's getBitmapFromURL,
 * and onPostExecute sets it on the ImageView on the main thread.
 */
package com.fenvarix.wacclientlib.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.fenvarix.dosha.R;
import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.header.Header;

/**
 * The current special's image, under its title; the header shares it.
 */
public class SpecialsImageWCL extends Activity {
	Header mHeader;
	ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_image);
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setActivityAndTitle(this, Globals.Specials_Title);
		image = (ImageView) findViewById(R.id.image);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// Runs off the main thread because it downloads the image.
				return mHeader.getBitmapFromURL(Globals.Special_Image);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				image.setImageBitmap(bitmap);
			}
		}.execute();
	}
}
