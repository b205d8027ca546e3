/*
 * A LinearLayout inflated from layout XML through the two-argument constructor, holding a
 * reference to the activity given to setActivity.
 */
package com.fenvarix.dosha.footer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Footer bar under the list screens; it holds the screen it sits on.
 */
public class Footer extends LinearLayout {

	/**
	 * Null until setActivity is called.
	 */
	Activity mActivity;

	public Footer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity _activity) {
		mActivity = _activity;
	}
}
