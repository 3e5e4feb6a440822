/*
 * Drives MainActivity against the local back end. Each test builds the activity, waits for the map
 * to report loaded, then feeds it location fixes or back-end replies and moves looper time forward
 * with Pass. Reset clears the static Config location fields before every test, since they would
 * otherwise carry over between tests. Some tests inject a reply straight into HttpHandler, in the
 * shape HttpCls2 sends, to reach a branch the back end does not produce.
 */
package com.cynoria.syszts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void Server() throws Exception {
		Host.StartServer();
	}

	@Before
	public void Reset() {
		// No fix and no address yet, as at a fresh start.
		Config.Lat = 0;
		Config.Lon = 0;
		Config.Province = "";
		Config.City = "";
		Config.Area = "";
		Config.Address = "";
		// An unknown type: the server offers no update, so no prompt gets in the way.
		Config.APPType = "none";
	}

	MainActivity Start() throws Exception {
		// Map_IsLoad can still be false after setup, so the test waits for it.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.Wait(() -> activity.Map_IsLoad);
		return activity;
	}

	void Pass(int ms) {
		// Moves the main looper's clock forward and fires delayed posts that fall due, without
		// sleeping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void AFixMovesTheMapDrawsTheMarkerAndZooms() throws Exception {
		MainActivity activity = Start();
		Host.Fix("gps", 39.9090, 116.3975);
		Pass(1000);
		assertEquals(39.9090, activity.aMap.Target.latitude, 0);
		assertEquals(116.3975, activity.aMap.Target.longitude, 0);
		// The first fix also sets the zoom to 18.
		assertEquals(18, activity.aMap.Zoom, 0);
		assertEquals(1, activity.aMap.Markers.size());
		// Location restarts every 30 s and the marker follows the next fix.
		Pass(30000);
		Host.Fix("gps", 39.9100, 116.3975);
		Pass(100);
		// Still one marker: the existing marker moves to the new fix instead of a second one being
		// added.
		assertEquals(1, activity.aMap.Markers.size());
		assertEquals(39.9100, activity.aMap.Markers.get(0).position.latitude, 0);
	}

	@Test
	public void TheAddressPanelShowsTheGeocodedOrTheNetworkAddress() throws Exception {
		MainActivity activity = Start();
		Host.Fix("gps", 39.9090, 116.3975);
		Pass(100);
		assertEquals(View.VISIBLE, activity.widget_1.getVisibility());
		assertEquals("北京市东城区东长安街 距离天安门北33米", activity.widget_2.getText().toString());
		// A network fix carries its own address, and no POI.
		Host.Fix("network", 23.1070, 113.3245);
		Pass(100);
		assertEquals("广东省广州市海珠区阅江西路", activity.widget_2.getText().toString());
	}

	@Test
	public void AddressRules() throws Exception {
		MainActivity activity = Start();
		// On a POI: "near"; the city comes from the province and shows once.
		Host.Fix("gps", 39.9087, 116.3975);
		Pass(100);
		assertEquals("北京市", Config.City);
		assertEquals("北京市东城区东长安街 在天安门附近", activity.widget_2.getText().toString());
		// No province: the address is blanked and the panel hides.
		Host.Fix("gps", 10, 10);
		Pass(100);
		assertEquals(View.GONE, activity.widget_1.getVisibility());
		assertEquals("", activity.widget_2.getText().toString());
		// A network fix without a city has its address blanked, and the geocoder fills it.
		Host.Fix("network", 39.9139, 116.3972);
		Pass(100);
		assertEquals("北京市东城区景山前街 在故宫附近", activity.widget_2.getText().toString());

		assertEquals("东", Config.ReplaceAMapFangXiang("East"));
		assertEquals("西南", Config.ReplaceAMapFangXiang("SouthWest"));
		assertEquals("东北", Config.ReplaceAMapFangXiang("NorthEast"));
		assertEquals("Up", Config.ReplaceAMapFangXiang("Up"));
	}

	@Test
	public void ALateGeocodeForAnOlderFixIsDropped() throws Exception {
		MainActivity activity = Start();
		// Both fixes arrive before any looper time passes, so the geocode for the gps fix comes
		// back after the network fix and must not replace its address.
		Host.Fix("gps", 39.9090, 116.3975);
		Host.Fix("network", 23.1070, 113.3245);
		Pass(100);
		assertEquals("广东省广州市海珠区阅江西路", activity.widget_2.getText().toString());
	}

	@Test
	public void UpdateDownloadsThePackageAndOpensTheInstaller() throws Exception {
		// The real type, for which the back end offers an update.
		Config.APPType = "syszts";
		MainActivity activity = Start();
		Host.Wait(() -> Host.Message().equals("有新版本了，马上更新吧"));
		Host.Click(DialogInterface.BUTTON_POSITIVE);
		// A one-slot array lets the lambda keep the intent it found.
		Intent[] installer = new Intent[1];
		Host.Wait(() -> (installer[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		// The file handed to the installer must match the stub byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/syszts.apk")), Files.readAllBytes(Paths.get(installer[0].getData().getPath())));
	}

	@Test
	public void UpdateIsOfferedOnlyForAHigherVersionWithAUrl() throws Exception {
		MainActivity activity = Start();
		// Neither reply may raise a prompt: the first names version 1, and the second leaves Url
		// empty.
		for (String Content : new String[] { "{\"Version\":\"1\",\"Url\":\"http://127.0.0.1:8088/syszts.apk\"}", "{\"Version\":\"2\",\"Url\":\"\"}" }) {
			// What 0 and obj "cu" give the same message shape that the update request gets back.
			Message message = activity.HttpHandler.obtainMessage(0, "cu");
			message.getData().putString("ReturnValue", "{\"Status\":\"OK\",\"Content\":" + Content + "}");
			message.sendToTarget();
			Pass(100);
			assertNull(Host.Dialog());
		}
	}

	@Test
	public void AComplaintNeedsAFix() throws Exception {
		MainActivity activity = Start();
		// Reset left Lat and Lon at 0, so the form does not open.
		activity.widget_3.performClick();
		assertEquals("请稍候再操作", Host.Message());
		assertNull(shadowOf(activity).getNextStartedActivity());
		Host.Fix("gps", 39.9090, 116.3975);
		Pass(100);
		activity.widget_3.performClick();
		assertEquals(WeiZhiQianDaoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void TheHotlineAsksThenDials() throws Exception {
		MainActivity activity = Start();
		activity.widget_4.performClick();
		assertEquals("电话：" + Config.ServiceTel, Host.Message());
		// OK opens the dialer with the number filled in; it does not place the call.
		Host.Click(DialogInterface.BUTTON_POSITIVE);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + Config.ServiceTel, dial.getDataString());
	}

	@Test
	public void TwoBacksWithinASecondCloseEveryScreen() throws Exception {
		MainActivity activity = Start();
		// A second screen is open at the same time, to check that the exit reaches it too.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("Title", "").putExtra("Url", "about:blank")).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		// Real time passes here, not looper time, and more than the one-second window, so the next
		// back press counts as a first press again.
		Thread.sleep(1100);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
		assertTrue(web.isFinishing());
	}
}
