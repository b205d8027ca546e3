/*
 * Stand-in: the booking service's sign-in can't be had here, so this screen only shows its
 * header and says that online booking is not available.
 */
package com.fenvarix.dosha.integration;

import com.fenvarix.dosha.bookonline.BookOnline;

/**
 * The BookOnline notice screen, titled "Sign In" through its title() override.
 */
public class CustomLogin extends BookOnline {

	@Override
	protected String title() {
		return "Sign In";
	}
}
