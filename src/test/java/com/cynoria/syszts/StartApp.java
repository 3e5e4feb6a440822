/*
 * Runs the app under Robolectric with native graphics, much as it would run on a device. Run moves
 * looper time forward in steps and follows each explicit screen change, so Front always holds the
 * screen on top. After the fix, the decor view is measured and drawn at 720 by 1280, and its
 * visible texts are printed in a depth-first walk.
 */
package com.cynoria.syszts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part, not a test: starts the back end and the manifest's launcher activity, lets the
 * splash pass, gives the device the fix named by -Dfix=lat,lon[,provider], then writes the screen
 * in front to target/screen.png and prints its texts. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * The screen on top; Run replaces it each time it starts another activity.
	 */
	Activity Front;

	@Test
	public void start() throws Exception {
		Host.StartServer();
		// The launcher is found from the manifest, so the activity class is not named here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cynoria.syszts");
		Front = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Run(Duration.ofSeconds(3));
		// For example, -Dfix=23.1,113.3,network gives a network fix; without a third part the
		// provider is "gps".
		String[] fix = System.getProperty("fix", "39.9090,116.3975").split(",");
		Host.Fix(fix.length > 2 ? fix[2] : "gps", Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
		Run(Duration.ofSeconds(2));

		View screen = Front.getWindow().getDecorView();
		// Exact specs force the size to 720 by 1280, whatever the decor's own layout params ask
		// for.
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + Front.getClass().getSimpleName() + " (target/screen.png)");
		Print(screen);
		if (!Host.Message().equals("")) {
			System.out.println("Dialog: " + Host.Message());
		}
	}

	/** Lets time pass, starting each activity that the one in front starts, as Android would. */
	void Run(Duration time) throws Exception {
		for (long ms = 0; ms < time.toMillis(); ms += 100) {
			// A short real sleep gives the back end's reply threads time to post before the looper
			// is drained.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(Front).getNextStartedActivity();
			// Intents without a component, such as the dialer or the camera, have no activity here
			// to build, so they are skipped.
			if (next != null && next.getComponent() != null) {
				Front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
		}
	}

	void Print(View view) {
		// A hidden or gone view hides its whole subtree, so the walk stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, and each text is printed with a two-space indent.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
