/*
 * Robolectric tests of WelcomeActivity, the splash screen. On setup it copies the saved PushID
 * into Config, sets UserInfo.CompanyID to 3 and creates the folder named by Config.DirPath. It
 * then starts MainActivity and finishes itself once 2 seconds have passed on the main looper, and
 * it starts nothing if the user leaves first. Both tests move the paused main looper's clock with
 * idleFor, so the delay is checked without waiting in real time.
 */
package com.cynoria.syszts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void SplashPreparesAndOpensTheMainScreenAfterTwoSeconds() {
		// The preference is committed before the activity is built because setup() runs the
		// lifecycle that reads it, and the assertions that follow expect the value already copied.
		RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit().putString("PushID", "push-1").commit();
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("push-1", Config.PushID);
		assertEquals(3, UserInfo.CompanyID);
		assertTrue(new File(Config.DirPath(activity)).isDirectory());

		// The 1900 ms step followed by 100 ms more brackets the delay: no start at 1.9 s, then
		// MainActivity at exactly 2.0 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void LeavingTheSplashEarlyOpensNothing() {
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Backing out at 1 s and destroying, then idling past the 2 s mark, shows that the pending
		// start never fires after the splash is gone.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
