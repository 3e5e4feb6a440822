/*
 * Drives the complaint form end to end against the local back end. Reset registers MediaScanner,
 * runs the splash and puts a known location in Config. The helpers pick a type through the
 * activity result, fill in the fields, tap grid cells and play the camera by writing a JPEG to the
 * path the form asked for. SubmitAndConfirm submits and counts what the back end stored, so each
 * test can tie the photos taken to the files received.
 */
package com.cynoria.syszts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiZhiQianDaoActivityTest {

	static final String OK = "提交成功，我们会及时与您联系";

	@BeforeClass
	public static void Server() throws Exception {
		Host.StartServer();
	}

	/** The device's media scanner, which a camera's file Uri passes through for apps that target below Android 11. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers with the path passed as arg, turned into a file Uri under EXTRA_STREAM.
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The other provider operations return null or 0.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void Reset() {
		// Registered under MediaStore's authority, so calls into the media store reach
		// MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// The splash makes the app's folder, where the camera writes.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Config.Lat = 39.9090;
		Config.Lon = 116.3975;
		Config.Province = "北京市";
		Config.City = "北京市";
		Config.Area = "东城区";
		Config.Address = "东长安街";
	}

	WeiZhiQianDaoActivity Start() {
		return Robolectric.buildActivity(WeiZhiQianDaoActivity.class).setup().get();
	}

	/** Picks the type as the type list hands it back. */
	void PickType(WeiZhiQianDaoActivity activity, int ID, String Name) {
		activity.widget_4.performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShenPiSelectTypeActivity.class.getName(), picker.getComponent().getClassName());
		// Result code 1 with ID and Name, the same shape the type list returns on a tap.
		shadowOf(activity).receiveResult(picker, 1, new Intent().putExtra("ID", ID).putExtra("Name", Name));
	}

	void Fill(WeiZhiQianDaoActivity activity) {
		PickType(activity, 1, "道路破损");
		activity.widget_5.setText("13800138000");
		activity.widget_1.setText("路面塌陷");
	}

	void ClickCell(WeiZhiQianDaoActivity activity, int position) {
		// A fresh cell view built by the adapter serves as the clicked view.
		activity.widget_2.performItemClick(activity._MyListAdapter.getView(position, null, activity.widget_2), position, position);
	}

	String TakePhoto(WeiZhiQianDaoActivity activity, int Width, int Height, int Orientation) throws Exception {
		return TakePhoto(activity, Width, Height, Orientation, null);
	}

	/**
	 * Taps the last cell and plays the camera: writes a photo where asked, in a new second (file names go by the second).
	 * Given the form's controller, the system kills and restores the form while the camera is open.
	 */
	String TakePhoto(WeiZhiQianDaoActivity activity, int Width, int Height, int Orientation, ActivityController<WeiZhiQianDaoActivity> Killed) throws Exception {
		// Sleeps until the next second begins: at 300 ms past a second it sleeps 700 ms.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		// The last cell is the placeholder that opens the camera.
		ClickCell(activity, activity._List.size() - 1);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// The camera must write into the app folder.
		assertTrue(path.startsWith(Config.DirPath(activity)));
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(path);
		// The EXIF orientation a camera would record, which the form reads to turn the photo
		// upright.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(Orientation));
		exif.saveAttributes();
		if (Killed == null) {
			shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		} else {
			// recreate destroys the form and builds it again from its saved state; the result then
			// goes to the new instance under request code 2.
			shadowOf(Killed.recreate().get()).callOnActivityResult(2, Activity.RESULT_OK, null);
		}
		return path;
	}

	/** Submits, waits for success, presses OK; returns how many photos the server stored. */
	int SubmitAndConfirm(WeiZhiQianDaoActivity activity) throws Exception {
		activity.widget_3.performClick();
		// Any message starting with "请" also ends the wait, so a refused form fails on the assert
		// below instead of timing out.
		Host.Wait(() -> Host.Message().equals(OK) || Host.Message().startsWith("请"));
		assertEquals(OK, Host.Message());
		Host.Click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// The highest-numbered folder is taken as this submission's, so every folder name in the
		// store must parse as an integer.
		File[] stored = Host.Store.toFile().listFiles();
		int last = 0;
		for (File folder : stored == null ? new File[0] : stored) {
			last = Math.max(last, Integer.parseInt(folder.getName()));
		}
		// 0 when nothing has been stored yet.
		return last == 0 ? 0 : Host.Store.resolve(String.valueOf(last)).toFile().list().length;
	}

	@Test
	public void AComplaintIsSentAndTheNumberIsKeptForNextTime() throws Exception {
		WeiZhiQianDaoActivity activity = Start();
		// Province, city, area and address from Config joined with no separator, so a city that
		// repeats the province shows twice in a row.
		assertEquals("北京市北京市东城区东长安街", activity.widget_0.getText().toString());
		Fill(activity);
		activity.widget_3.performClick();
		Host.Wait(() -> Host.Message().equals(OK));
		// A successful reply sets TouSuID.
		assertTrue(activity.TouSuID > 0);
		Host.Click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		// A new form starts with the number the previous one sent.
		assertEquals("13800138000", Start().widget_5.getText().toString());
	}

	@Test
	public void FormChecksEachFieldWithItsMessage() {
		WeiZhiQianDaoActivity activity = Start();
		activity.widget_3.performClick();
		assertEquals("类型不能为空", Host.Message());
		Fill(activity);
		assertEquals("道路破损", activity.widget_4.getText().toString());
		// A single space counts as empty.
		activity.widget_5.setText(" ");
		activity.widget_3.performClick();
		assertEquals("方便我们及时与您联系", Host.Message());
		// Ten digits fail the eleven-digit rule.
		activity.widget_5.setText("1380013800");
		activity.widget_3.performClick();
		assertEquals("手机号码应该为11位数字", Host.Message());
		activity.widget_5.setText("13800138000");
		activity.widget_1.setText("");
		activity.widget_3.performClick();
		assertEquals("方便我们及时处理", Host.Message());
	}

	@Test
	public void ARefusedComplaintAsksAgainAndABadReplyIsNetworkBusy() throws Exception {
		WeiZhiQianDaoActivity activity = Start();
		Fill(activity);
		// The back end refuses type 99.
		PickType(activity, 99, "未知");
		activity.widget_3.performClick();
		Host.Wait(() -> Host.Message().equals("请重新提交"));
		for (String FunName : new String[] { "ats", "ats_y", "upts" }) {
			// Reset so that the wait sees only the dialog this reply raises.
			ShadowAlertDialog.reset();
			Message message = activity.HttpHandler.obtainMessage(0, FunName);
			// An empty body, as HttpCls2 sends on failure, for each of the three requests in turn.
			message.getData().putString("ReturnValue", "");
			message.sendToTarget();
			Host.Wait(() -> Host.Message().equals("网络忙，请稍候再试"));
		}
		assertFalse(activity.isFinishing());
	}

	@Test
	public void APhotoIsShrunkTurnedUprightShownViewedAndDeleted() throws Exception {
		WeiZhiQianDaoActivity activity = Start();
		// A 2600 by 1300 photo marked as turned by 90 degrees.
		String path = TakePhoto(activity, 2600, 1300, ExifInterface.ORIENTATION_ROTATE_90);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		// Stored upright and halved: the sides swap to 1300 by 2600, and halving gives 650 by
		// 1300.
		assertEquals(650, bounds.outWidth);
		assertEquals(1300, bounds.outHeight);
		// The photo plus the placeholder.
		assertEquals(2, activity._List.size());
		assertEquals(path, activity._List.get(0).FilePath);
		// The grid thumbnail is at most 130 high.
		assertTrue(activity._List.get(0)._Bitmap.getHeight() <= 130);

		ClickCell(activity, 0);
		// Item 0 of the cell's menu opens the photo in a viewer.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(path, viewer.getData().getPath());

		ClickCell(activity, 0);
		// Item 1 deletes the photo once the user confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("确定要删除吗？", Host.Message());
		Host.Click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(path).exists());
		assertEquals(1, activity._List.size());
		assertEquals("Add", activity._List.get(0).FilePath);
	}

	@Test
	public void PhotosOutliveTheFormBeingKilledWhileTheCameraIsOpen() throws Exception {
		ActivityController<WeiZhiQianDaoActivity> controller = Robolectric.buildActivity(WeiZhiQianDaoActivity.class).setup();
		String first = TakePhoto(controller.get(), 120, 90, ExifInterface.ORIENTATION_NORMAL);
		// The result of the second shot reaches a recreated form.
		String second = TakePhoto(controller.get(), 120, 90, ExifInterface.ORIENTATION_NORMAL, controller);
		WeiZhiQianDaoActivity activity = controller.get();
		// Both photos survive in order, the restored one with its thumbnail loaded again, and the
		// placeholder stays last.
		assertEquals(3, activity._List.size());
		assertEquals(first, activity._List.get(0).FilePath);
		assertEquals(second, activity._List.get(1).FilePath);
		assertTrue(activity._List.get(1)._Bitmap != null);
		assertEquals("Add", activity._List.get(2).FilePath);
	}

	@Test
	public void OnePhotoGoesWithTheForm() throws Exception {
		WeiZhiQianDaoActivity activity = Start();
		String path = TakePhoto(activity, 120, 90, ExifInterface.ORIENTATION_NORMAL);
		Fill(activity);
		assertEquals(1, SubmitAndConfirm(activity));
		// A photo that has been sent is deleted from the device.
		assertFalse(new File(path).exists());
	}

	@Test
	public void FivePhotosAreAllSentAndThePlaceholderIsNot() throws Exception {
		WeiZhiQianDaoActivity activity = Start();
		for (int i = 0; i < 5; i++) {
			TakePhoto(activity, 120, 90, ExifInterface.ORIENTATION_NORMAL);
		}
		Fill(activity);
		assertEquals(5, SubmitAndConfirm(activity));
		// Nothing is left in the app folder after sending.
		assertEquals(0, new File(Config.DirPath(activity)).list().length);
	}

	@Test
	public void SixPhotosFillTheGridAllAreSent() throws Exception {
		WeiZhiQianDaoActivity activity = Start();
		for (int i = 0; i < 6; i++) {
			TakePhoto(activity, 120, 90, ExifInterface.ORIENTATION_NORMAL);
		}
		// Six photos fill the grid, so the placeholder is gone.
		assertEquals(6, activity._List.size());
		assertTrue(activity._List.stream().noneMatch(Cls -> Cls.FilePath.equals("Add")));
		// Deleting one of six brings the placeholder back.
		ClickCell(activity, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.Click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Add", activity._List.get(5).FilePath);
		TakePhoto(activity, 120, 90, ExifInterface.ORIENTATION_NORMAL);
		// The new shot takes the sixth slot again, so the grid is full once more.
		assertEquals(6, activity._List.size());

		Fill(activity);
		assertEquals(6, SubmitAndConfirm(activity));
	}
}
