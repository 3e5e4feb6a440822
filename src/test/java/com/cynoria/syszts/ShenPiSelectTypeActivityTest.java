/*
 * Tests the type list. The screen loads its rows from the back end on start, returns the tapped
 * row as its result, and shows a different background image for empty, failed and loading, with
 * none while rows are shown. Reply injects a "gtstl" reply in HttpCls2's message shape, and Pull
 * fakes a finger drag that triggers a reload.
 */
package com.cynoria.syszts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShenPiSelectTypeActivityTest {

	@BeforeClass
	public static void Server() throws Exception {
		Host.StartServer();
	}

	ShenPiSelectTypeActivity Start() throws Exception {
		ShenPiSelectTypeActivity activity = Robolectric.buildActivity(ShenPiSelectTypeActivity.class).setup().get();
		// The rows come from a real request, so the test waits until they arrive.
		Host.Wait(() -> activity._List.size() > 0);
		return activity;
	}

	int Background(ShenPiSelectTypeActivity activity) {
		// Gives the resource id the background was made from, or 0 when there is no background.
		return activity._ListView.getBackground() == null ? 0 : shadowOf(activity._ListView.getBackground()).getCreatedFromResId();
	}

	void Reply(ShenPiSelectTypeActivity activity, String ReturnValue) {
		Message message = activity.HttpHandler.obtainMessage(0, "gtstl");
		message.getData().putString("ReturnValue", ReturnValue);
		message.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulls the list down from its top. */
	void Pull(View view) {
		long time = SystemClock.uptimeMillis();
		// Down at y 10, then thirteen moves in 50 px steps to 610, then up: a 600 px drag from the
		// top.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 610; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	@Test
	public void TheTypesLoadAndATapReturnsOne() throws Exception {
		ShenPiSelectTypeActivity activity = Start();
		assertEquals(5, activity._List.size());
		assertEquals(0, Background(activity));
		// The list's first row is the pull-down header.
		activity._ListView.getRefreshableView().performItemClick(null, 2, 2);
		// The result code is 1 and carries the row's ID and Name, then the screen closes.
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("ID", 0));
		assertEquals("路灯不亮", shadowOf(activity).getResultIntent().getStringExtra("Name"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void RepliesKeepOrReplaceTheRowsAndAPullReloads() throws Exception {
		ShenPiSelectTypeActivity activity = Start();
		// A status other than OK keeps the current rows.
		Reply(activity, "{\"Status\":\"Err\"}");
		assertEquals(5, activity._List.size());
		Reply(activity, "{\"Status\":\"OK\",\"rows\":[]}");
		assertEquals(0, activity._List.size());
		assertEquals(R.drawable.listviewemptybg, Background(activity));
		// An empty reply, which is what HttpCls2 sends on failure, shows the refresh image.
		Reply(activity, "");
		assertEquals(R.drawable.listviewrefreshbg, Background(activity));

		Pull(activity._ListView);
		assertEquals(R.drawable.listviewloadingbg, Background(activity));
		Host.Wait(() -> activity._List.size() == 5);
		// Once the rows are back, the background is removed.
		assertNull(activity._ListView.getBackground());
	}
}
