/*
 * Test helpers shared by the test classes: a local back end started once per JVM with its store at
 * target/backend, a loop that drains the main looper until a condition holds, access to the latest
 * AlertDialog, and simulated location fixes. Wait and Click both idle the main looper, so posted
 * work such as HttpCls2's reply runs before the asserts.
 */
package com.cynoria.syszts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** What the tests need of the host: the back end on this machine, the main looper, dialogs and fixes. */
class Host {

	/**
	 * Folder the back end stores into; tests read the uploaded files from it.
	 */
	static final Path Store = Paths.get("target", "backend");

	/** Starts the back-end replacement where Config.ServiceUrl points, once, with an empty store. */
	static void StartServer() throws Exception {
		try {
			// Port 8088 matches the one in Config.ServiceUrl.
			backend.Server.Start(8088);
			if (Files.exists(Store)) {
				try (Stream<Path> files = Files.walk(Store)) {
					// Reverse order deletes files before the folders that hold them, since a
					// folder must be empty to be deleted.
					files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		} catch (BindException e) {
			// Already listening for an earlier test class.
		}
	}

	/** Runs the main looper until done, while replies come in from other threads. */
	static void Wait(BooleanSupplier done) throws InterruptedException {
		// Ten seconds of wall time, because replies come from real threads over a real socket.
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static AlertDialog Dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String Message() {
		AlertDialog dialog = Dialog();
		// A closed dialog reads as "", so a wait for a new message cannot match an old dialog that
		// is already dismissed.
		return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void Click(int which) {
		Dialog().getButton(which).performClick();
		// Idling afterwards runs whatever the click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Gives the device a fix from the named provider ("gps" or "network"). */
	static void Fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow hands the fix to listeners registered for that provider.
		shadowOf(manager).simulateLocation(location);
	}
}
