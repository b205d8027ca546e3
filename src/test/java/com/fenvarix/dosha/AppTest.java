/*
 * Base class for the Robolectric tests. Before each test it starts a SalonServer on a free port
 * with the stubs/salon.json data, points Globals.SERVER_URL at it and rebuilds the URLs; after
 * each test it stops the server. The static helpers drive the app as a user would: launch builds
 * the launcher activity, click presses a button and builds the activity it started, and waitFor
 * runs the main looper so AsyncTask results and dialogs arrive before the asserts.
 */
package com.fenvarix.dosha;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.fenvarix.dosha.constants.Globals;
import com.fenvarix.dosha.header.Header;
import com.fenvarix.dosha.home.MultiSalonHome;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import salon.SalonServer;

/** Starts the salon server stand-in on a free port and drives the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected SalonServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port; url() reports the port it took.
		server = new SalonServer(0, "stubs/salon.json");
		Globals.SERVER_URL = server.url();
		// Needed because the URL fields were built from the old SERVER_URL when Globals loaded.
		Globals.refreshStaticVariables();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while background tasks finish. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Ten-second limit; past it the assertion fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		for (;;) {
			// Idling delivers work posted to the main thread, such as onPostExecute, and the sleep
			// gives background threads time between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The intent Android starts the app with. */
	public static Intent launcher(String message) {
		// The message extra rides on the launch intent, and PickerTest expects it to appear as an
		// alert.
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fenvarix.dosha").putExtra("message", message);
	}

	/** Starts the app as Android does and waits for the location picker. */
	public static MultiSalonHome launch(String message) throws Exception {
		final MultiSalonHome picker = (MultiSalonHome) start(launcher(message));
		// The picker's buttons exist only once its layout replaces the splash, which PickerTest
		// shows takes at least two seconds.
		waitFor(() -> picker.findViewById(R.id.imageButton1) != null);
		return picker;
	}

	/** From the app's start, picks a location button and returns its home screen. */
	public static SpaHome home(int button) throws Exception {
		return (SpaHome) click(launch(null), button);
	}

	/** Waits for the next activity that `from` starts and returns its intent. */
	public static Intent started(final Activity from) throws Exception {
		// Peeking waits without using up the intent; getNextStartedActivity then takes it off the
		// queue.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Creates the next activity that `from` starts. */
	public static Activity next(Activity from) throws Exception {
		return start(started(from));
	}

	/** Clicks a button of the activity and creates the activity it starts. */
	public static Activity click(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		return next(from);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		// The class is loaded by name from the intent's component, so any of the app's activities
		// can be built this way.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so effects in onResume,
		// such as setting SpaHome.is_spa_home_ava, have happened.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static Header header(Activity activity) {
		return (Header) activity.findViewById(R.id.header);
	}

	/** The message of the alert shown last, or null. */
	public static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Robolectric keeps the latest alert across launches in one test, so PickerTest resets it
		// before it checks that no new alert appeared.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
