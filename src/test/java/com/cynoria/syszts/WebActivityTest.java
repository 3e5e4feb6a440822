/*
 * Builds WebActivity from an Intent carrying Title and Url extras, then checks that the title bar
 * shows Title and that Url was the last URL the WebView's shadow recorded being loaded.
 */
package com.cynoria.syszts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void ShowsTheTitleAndLoadsThePage() {
		Intent intent = new Intent().putExtra("Title", "办事指南").putExtra("Url", "http://127.0.0.1:8088/guide.html");
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("办事指南", activity.app_title_center.getText().toString());
		assertEquals("http://127.0.0.1:8088/guide.html", shadowOf(activity._WebView).getLastLoadedUrl());
	}
}
