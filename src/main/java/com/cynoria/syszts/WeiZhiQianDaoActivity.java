/*
 * Collects a location-based complaint (type, description, phone number and up to six photos) and
 * submits it to the service. onCreate copies the current location from Config, builds a photo grid
 * backed by _List, and wires the type picker and the submit button. While fewer than six photos
 * are held, the last entry of _List is an "Add" placeholder. Camera shots are downscaled and
 * recompressed in startPhotoZoom, then inserted before that placeholder. Submission goes through
 * HttpCls2 or UploadCls, whose replies reach HttpHandler tagged "ats", "ats_y" or "upts"; with two
 * or more photos, each "upts" reply starts the next upload, and GoOK deletes the photo files and
 * closes the screen.
 */
package com.cynoria.syszts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.ExitApplication;
import com.cynoria.uuzodll.HttpCls2;
import com.cynoria.uuzodll.MessageBox;
import com.cynoria.uuzodll.UploadCls;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WeiZhiQianDaoActivity extends Activity {
	Context ThisContext;
	/**
	 * Set in onDestroy so HttpHandler ignores replies that arrive after the screen is gone.
	 */
	Boolean IsDestroy = false;

	TextView app_title_center; //标题
	SmartImageView app_title_left; //自定义图标显示控件
	SmartImageView app_title_right; //自定义图标显示控件
	TextView app_title_right2; //按钮

	TextView widget_0;
	EditText widget_1;
	GridView widget_2;
	TextView widget_3;
	TextView widget_4;
	EditText widget_5;

	/**
	 * Photos in display order, followed by a Cls whose FilePath is "Add" and whose bitmap is null
	 * while fewer than six photos are held, so the list size is the photo count plus one, up to
	 * six.
	 */
	List<Cls> _List = new ArrayList<Cls>(); //照片列表
	MyListAdapter _MyListAdapter; //网格列表

	/**
	 * One grid cell: a small bitmap for display and the path of the recompressed JPEG that is
	 * uploaded and later deleted.
	 */
	class Cls {
		public Bitmap _Bitmap; //缩略图
		public String FilePath = ""; //原文件地址

		public Cls(Bitmap _Bitmap, String FilePath) {
			this._Bitmap = _Bitmap;
			this.FilePath = FilePath;
		}
	}

	/**
	 * Name of the file the camera is asked to write; kept across recreation so onActivityResult
	 * can find the shot.
	 */
	String NowFileName = ""; //拍照文本名称
	/**
	 * Position in _List of the photo currently being uploaded in the "upts" chain.
	 */
	int UploadIndex = 0; //照片上传索引
	/**
	 * Stays -1 until the type picker returns an ID; submit refuses to send while it is negative.
	 */
	int Type = -1; //投诉类型
	/**
	 * Id returned by the "ats" reply; photo uploads are only started while it is above zero, and
	 * it is sent as TouID.
	 */
	int TouSuID = 0; //提交后返回的投诉id
	
	//地址
	double Lon = 0;
	/**
	 * Filled from Config in onCreate and sent with six decimals.
	 */
	double Lat = 0;
	String Province = "";
	String City = "";
	String Area = "";
	String Address = "";

	String Mobile = ""; //手机号码

	@SuppressLint("HandlerLeak")
	Handler HttpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies after onDestroy are dropped so no dialog is shown on a finished activity.
			if (!IsDestroy) {
				if (msg.obj == null) {
				} else {
					String FunName = msg.obj.toString();
					if (FunName.equals("ats")) {
						try {
							String ReturnValue = msg.getData().getString("ReturnValue");
							JSONObject _JSONObject = new JSONObject(ReturnValue);
							String Status = _JSONObject.getString("Status"); // 获取状态
							if (Status.equals("OK")) {
								// The id links each following photo upload to this complaint.
								TouSuID = _JSONObject.getInt("TouSuID"); //获取编号
								// More than two entries means at least two photos, because the
								// single-photo case was already sent through "ats_y" with its
								// photo attached.
								if (_List.size() > 2) { //判断是否有图片需要上传
									UploadIndex = 0;
									// With UploadIndex at zero and more than two entries this
									// holds whenever the id is positive, so the first photo is
									// sent here and its "upts" reply carries on the chain.
									if (UploadIndex < _List.size() - 1 && TouSuID>0) {
										new UploadCls(ThisContext, HttpHandler, "upts", 0, "正在上传第" + (UploadIndex + 1) + "张照片...", Config.ServiceUrl + "a.aspx?a=upts&TouID=" + TouSuID + "&Type=0", Common.DateToStr(new Date(), "yyyyMMddHHmmss") + ".jpg", new File(_List.get(UploadIndex).FilePath), 30).Begin();
									} else { //上传结束
										new MessageBox().Show(ThisContext, "提示", "提交成功，我们会及时与您联系", "", getString(R.string.OK)).BtnClick = new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												if (whichButton == DialogInterface.BUTTON_POSITIVE) {
													GoOK();
												}
											}
										};
									}
								} else {
									new MessageBox().Show(ThisContext, "提示", "提交成功，我们会及时与您联系", "", getString(R.string.OK)).BtnClick = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											if (whichButton == DialogInterface.BUTTON_POSITIVE) {
												GoOK();
											}
										}
									};
								}
							} else if (Status.equals("Err")) {
								// An "Err" status keeps the form as it is, so the user can press
								// submit again.
								new MessageBox().Show(ThisContext, "提交失败", "请重新提交", "", getString(R.string.OK));
							}
						} catch (Exception e) {
							try {
								new MessageBox().Show(ThisContext, "提交失败", "网络忙，请稍候再试", "", getString(R.string.OK));
							} catch (Exception ex) {
							}
						}
					} else if (FunName.equals("upts")) {
						try {
							String ReturnValue = msg.getData().getString("ReturnValue");
							JSONObject _JSONObject = new JSONObject(ReturnValue);
							String Status = _JSONObject.getString("Status"); // 获取状态
							if (Status.equals("OK")) {
								// Example with three photos and the placeholder (size 4): replies
								// move UploadIndex to 1, then 2, then 3, where "Add" stops the
								// chain and the success dialog appears.
								if (_List.size() > 2) { //判断是否有图片需要上传
									UploadIndex++;
									// The uploads stop at the "Add" placeholder, which is last while
									// there are fewer than 6 photos. With 6 photos every index is sent.
									if (UploadIndex < _List.size() && !_List.get(UploadIndex).FilePath.equals("Add") && TouSuID>0) {
										new UploadCls(ThisContext, HttpHandler, "upts", 0, "正在上传第" + (UploadIndex + 1) + "张照片...", Config.ServiceUrl + "a.aspx?a=upts&TouID=" + TouSuID + "&Type=0", Common.DateToStr(new Date(), "yyyyMMddHHmmss") + ".jpg", new File(_List.get(UploadIndex).FilePath), 30).Begin();
									} else { //上传结束
										new MessageBox().Show(ThisContext, "提示", "提交成功，我们会及时与您联系", "", getString(R.string.OK)).BtnClick = new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												if (whichButton == DialogInterface.BUTTON_POSITIVE) {
													GoOK();
												}
											}
										};
									}
								} else {
									new MessageBox().Show(ThisContext, "提示", "提交成功，我们会及时与您联系", "", getString(R.string.OK)).BtnClick = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											if (whichButton == DialogInterface.BUTTON_POSITIVE) {
												GoOK();
											}
										}
									};
								}
							} else if (Status.equals("Err")) {
								new MessageBox().Show(ThisContext, "提交失败", "请重新提交", "", getString(R.string.OK));
							}
						} catch (Exception e) {
							try {
								new MessageBox().Show(ThisContext, "提交失败", "网络忙，请稍候再试", "", getString(R.string.OK));
							} catch (Exception ex) {
							}
						}
					} else if (FunName.equals("ats_y")) {
						try {
							String ReturnValue = msg.getData().getString("ReturnValue");
							JSONObject _JSONObject = new JSONObject(ReturnValue);
							String Status = _JSONObject.getString("Status"); // 获取状态
							if (Status.equals("OK")) {
								new MessageBox().Show(ThisContext, "提示", "提交成功，我们会及时与您联系", "", getString(R.string.OK)).BtnClick = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										if (whichButton == DialogInterface.BUTTON_POSITIVE) {
											GoOK();
										}
									}
								};
							} else if (Status.equals("Err")) {
								new MessageBox().Show(ThisContext, "提交失败", "请重新提交", "", getString(R.string.OK));
							}
						} catch (Exception e) {
							try {
								new MessageBox().Show(ThisContext, "提交失败", "网络忙，请稍候再试", "", getString(R.string.OK));
							} catch (Exception ex) {
							}
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_weizhiqiandao);

		// Registers the activity with the shared manager used to close all screens together.
		ExitApplication.getInstance().addActivity(this); //把activity放入activity管理器

		IsDestroy = false;

		ThisContext = WeiZhiQianDaoActivity.this;

		app_title_center = (TextView) findViewById(R.id.app_title_center);
		app_title_left = (SmartImageView) findViewById(R.id.app_title_left);
		app_title_right = (SmartImageView) findViewById(R.id.app_title_right);
		app_title_right2 = (TextView) findViewById(R.id.app_title_right2);
		app_title_right.setVisibility(View.GONE);
		app_title_right2.setVisibility(View.GONE);

		app_title_center.setText("市政投诉");
		app_title_left.setImageResource(R.drawable.back);
		app_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Lon = Config.Lon;
		Lat = Config.Lat;
		Province = Config.Province;
		City = Config.City;
		Area = Config.Area;
		Address = Config.Address;

		widget_0 = (TextView) findViewById(R.id.widget_0);
		widget_1 = (EditText) findViewById(R.id.widget_1);
		widget_2 = (GridView) findViewById(R.id.widget_2);
		widget_3 = (TextView) findViewById(R.id.widget_3);
		widget_4 = (TextView) findViewById(R.id.widget_4);
		widget_5 = (EditText) findViewById(R.id.widget_5);

		// Shows the location as received from Config, before the province/city de-duplication
		// below changes Address.
		widget_0.setText(Province.equals("") ? "暂无详细地址" : Province + City + Area + Address);
		widget_4.setText("请选择");

		// Prefills the number saved by the last successful submit.
		widget_5.setText(Config.GetSharedPreferences_Data_Mobile(ThisContext));

		//整理地址
		Address = (Province.equals(City) ? (Province + Area + Address) : (Province + City + Area + Address));

		// A fresh form starts with only the placeholder; a restored form replaces it with the
		// saved entries, which already include the placeholder when it was present.
		_List.add(new Cls(null, "Add"));
		if (savedInstanceState != null) { //恢复拍照文件名和照片列表
			NowFileName = savedInstanceState.getString("NowFileName");
			ArrayList<String> _FilePaths = savedInstanceState.getStringArrayList("FilePaths");
			ArrayList<Bitmap> _Bitmaps = savedInstanceState.getParcelableArrayList("Bitmaps");
			_List.clear();
			// Saved paths and bitmaps were written in the same order in onSaveInstanceState, so
			// index i of each list belongs to the same cell.
			for (int i = 0; i < _FilePaths.size(); i++) {
				_List.add(new Cls(_Bitmaps.get(i), _FilePaths.get(i)));
			}
		}
		_MyListAdapter = new MyListAdapter();
		widget_2.setAdapter(_MyListAdapter);

		widget_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The adapter tags every cell view with its Cls, so the clicked entry is read from
				// the view rather than from position.
				final Cls _Cls = (Cls) arg1.getTag();
				if (_Cls.FilePath.equals("Add")) { //拍照	
					// A timestamped name keeps each shot in its own file inside Config.DirPath.
					NowFileName = "TakePhoto_" + Common.DateToStr(new Date(), "yyyyMMddHHmmss") + ".jpg";
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Config.DirPath(ThisContext), NowFileName)));
					// Request code 2 routes the result to startPhotoZoom in onActivityResult.
					startActivityForResult(intentFromCapture, 2);
				} else {
					new AlertDialog.Builder(ThisContext).setItems(new String[] { ">> 查看照片", ">> 删除" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 1:
									new MessageBox().Show(ThisContext, "提示", "确定要删除吗？", getString(R.string.Cancel), getString(R.string.OK)).BtnClick = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											if (whichButton == DialogInterface.BUTTON_POSITIVE) {
												try {
													File _File = new File(_Cls.FilePath);
													if (_File.exists()) {
														// The recompressed file is removed along with its
														// entry, since it is only kept for upload.
														_File.delete();
													}
													_List.remove(_Cls);
													// Removing a photo from a full list of six leaves
													// five photos and no placeholder, so "Add" is put
													// back; the size and last-entry checks stop a second
													// placeholder from appearing.
													if (_List.size() < 6 && !_List.get(_List.size() - 1).FilePath.equals("Add")) {
														_List.add(new Cls(null, "Add")); //添加空
													}
												} catch (Exception e) {
												}
												_MyListAdapter.notifyDataSetChanged();
												// The grid height is recomputed because the row
												// count may have changed.
												getTotalHeightofGridView(widget_2);
											}
										}
									};
									break;
								case 0:
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile(new File(_Cls.FilePath)), "image/*");
									startActivity(intent);
									break;
							}

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			}
		});

		widget_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: type, then a non-empty number, then exactly 11 characters,
				// then a non-empty description; only the first failure is shown.
				if (Type < 0) {
					new MessageBox().Show(ThisContext, "请选择类型", "类型不能为空", "", getString(R.string.OK));
				} else {
					Mobile = widget_5.getText().toString().trim(); //电话号码
					if (Mobile.equals("")) {
						new MessageBox().Show(ThisContext, "请输入您的手机号码", "方便我们及时与您联系", "", getString(R.string.OK));
					} else if (Mobile.length() != 11) {
						new MessageBox().Show(ThisContext, "您输入的手机号码不正确", "手机号码应该为11位数字", "", getString(R.string.OK));
					} else {
						String Readme = widget_1.getText().toString().trim(); //描述
						if (Readme.equals("")) {
							new MessageBox().Show(ThisContext, "请输入投诉内容", "方便我们及时处理", "", getString(R.string.OK));
						} else {
							// The number is stored before sending, so it is prefilled next time
							// even if the request fails.
							Config.SetSharedPreferences_Data_Mobile(ThisContext, Mobile); //保存手机号
							UploadIndex = 0;
							// Size 2 means one photo plus the placeholder, so the photo at index 0
							// is sent with the complaint in one UploadCls request tagged "ats_y".
							if(_List.size()==2)
							{
								// Coordinates are rounded to six decimals, for example 116.3974561
								// becomes 116.397456; text fields go through Common.UrlEncoded.
								new UploadCls(ThisContext, HttpHandler, "ats_y", 0, "正在提交...", Config.ServiceUrl + "a.aspx?a=ats" + "&Type=" + Type + "&CompanyID=" + UserInfo.CompanyID + "&DBLon=" + new BigDecimal(Lon).setScale(6, BigDecimal.ROUND_HALF_DOWN).toString() + "&DBLat=" + new BigDecimal(Lat).setScale(6, BigDecimal.ROUND_HALF_DOWN).toString() + "&Mobile=" + Common.UrlEncoded(Mobile) + "&Address=" + Common.UrlEncoded(Address) + "&Content=" + Common.UrlEncoded(Readme), Common.DateToStr(new Date(), "yyyyMMddHHmmss") + ".jpg", new File(_List.get(UploadIndex).FilePath), 30).Begin();
							}
							else if(_List.size()>2)
							{
								// With two or more photos, the complaint is sent first as a GET
								// tagged "ats"; the photos follow once its reply supplies TouSuID.
								new HttpCls2(ThisContext, HttpHandler, "ats", 0, "正在提交...", Config.ServiceUrl + "a.aspx?a=ats" + "&Type=" + Type + "&CompanyID=" + UserInfo.CompanyID + "&DBLon=" + new BigDecimal(Lon).setScale(6, BigDecimal.ROUND_HALF_DOWN).toString() + "&DBLat=" + new BigDecimal(Lat).setScale(6, BigDecimal.ROUND_HALF_DOWN).toString() + "&Mobile=" + Common.UrlEncoded(Mobile) + "&Address=" + Common.UrlEncoded(Address) + "&Content=" + Common.UrlEncoded(Readme), "Get", null, 10).Begin();
							}
							else
							{
								// With no photos the same GET is sent, and the "ats" reply finds
								// two or fewer entries and only shows success.
								new HttpCls2(ThisContext, HttpHandler, "ats", 0, "正在提交...", Config.ServiceUrl + "a.aspx?a=ats" + "&Type=" + Type + "&CompanyID=" + UserInfo.CompanyID + "&DBLon=" + new BigDecimal(Lon).setScale(6, BigDecimal.ROUND_HALF_DOWN).toString() + "&DBLat=" + new BigDecimal(Lat).setScale(6, BigDecimal.ROUND_HALF_DOWN).toString() + "&Mobile=" + Common.UrlEncoded(Mobile) + "&Address=" + Common.UrlEncoded(Address) + "&Content=" + Common.UrlEncoded(Readme), "Get", null, 10).Begin();	
							}
						}
					}
				}
			}
		});

		widget_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent _Intent = new Intent(ThisContext, ShenPiSelectTypeActivity.class);
				// Request code 0. The picker is expected to return RESULT_FIRST_USER with "ID" and
				// "Name" extras.
				startActivityForResult(_Intent, 0);
			}
		});

		_MyListAdapter.notifyDataSetChanged();
		getTotalHeightofGridView(widget_2);
	}

	@Override
	protected void onDestroy() { // 销毁
		super.onDestroy();
		IsDestroy = true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The camera may outlive this activity, so the file name and the photos are kept.
		ArrayList<String> _FilePaths = new ArrayList<String>();
		ArrayList<Bitmap> _Bitmaps = new ArrayList<Bitmap>();
		// Bitmaps and paths go in parallel lists in _List order, the placeholder included with a
		// null bitmap, so onCreate can pair them by index.
		for (Cls _Cls : _List) {
			_FilePaths.add(_Cls.FilePath);
			_Bitmaps.add(_Cls._Bitmap);
		}
		savedInstanceState.putString("NowFileName", NowFileName);
		savedInstanceState.putStringArrayList("FilePaths", _FilePaths);
		savedInstanceState.putParcelableArrayList("Bitmaps", _Bitmaps);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 0:
				// Only a picker result carrying a Name updates the type; an ID missing from the
				// data leaves Type at -1, which submit then rejects.
				if (resultCode == RESULT_FIRST_USER) {
					if (data != null && data.getStringExtra("Name") != null) { //类型回传
						Type = data.getIntExtra("ID", -1);
						widget_4.setText(data.getStringExtra("Name"));
					}
				}
				break;
			case 2: //拍照完成回传
				if (resultCode == RESULT_OK) {
					// The camera wrote straight to the file named in NowFileName, so the path is
					// rebuilt from it rather than read from data.
					startPhotoZoom(Uri.fromFile(new File(Config.DirPath(ThisContext), NowFileName)));
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns a camera file into an upload JPEG and a grid thumbnail, then adds it to _List before
	 * the placeholder.
	 */
	void startPhotoZoom(Uri uri) {
		int degree = Common.readPictureDegree(uri.getPath());

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the size without loading pixels, so the sample factor can be
		// chosen first.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri.getPath(), options);
		int be = 0;
		// The factor is the longer side divided by 1280, truncated and at least 1; for example,
		// 4000x3000 gives 4000 / 1280 = 3.125, so 3, while a side under 1280 gives 0, raised to 1.
		if (options.outHeight > options.outWidth) {
			be = (int) (options.outHeight / (float) (1280));
		} else {
			be = (int) (options.outWidth / (float) (1280));
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		options.inJustDecodeBounds = false;
		Bitmap bitmap1 = BitmapFactory.decodeFile(uri.getPath(), options);
		if (bitmap1 == null) { //不是可读的照片，保留原文件，不加入列表
			return;
		}

		// Common.readPictureDegree read the rotation from the file before it is overwritten, so
		// this step turns the decoded pixels upright.
		bitmap1 = Common.rotaingImageView(degree, bitmap1); // 旋转一下

		// The original is replaced by the rotated, downscaled image saved as JPEG at quality 30; a
		// write failure is ignored, and the thumbnail below is then decoded from whatever the file
		// holds.
		try {
			File _File = new File(uri.getPath());
			if (_File.exists()) {
				_File.delete();
			}
			FileOutputStream fos = new FileOutputStream(_File);
			bitmap1.compress(Bitmap.CompressFormat.JPEG, 30, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
		}

		//获取缩略图
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri.getPath(), options);
		be = 0;
		if (options.outHeight > options.outWidth) {
			be = (int) (options.outHeight / (float) (100));
		} else {
			be = (int) (options.outWidth / (float) (100));
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		options.inJustDecodeBounds = false;
		bitmap1 = BitmapFactory.decodeFile(uri.getPath(), options);

		// Inserting at size - 1 puts the photo just before the placeholder, which is always last
		// while fewer than six photos are held.
		_List.add(_List.size() - 1, new Cls(bitmap1, uri.getPath())); //添加到插入
		// The sixth photo makes the size 7, so the placeholder is dropped and no further shot can
		// be taken.
		if (_List.size() > 6) {
			_List.remove(_List.size() - 1); //减去空
		}
		_MyListAdapter.notifyDataSetChanged();
		getTotalHeightofGridView(widget_2);
	}

	/**
	 * Sets the grid to the full height of its rows so every cell shows at once.
	 */
	void getTotalHeightofGridView(GridView _GridView) {
		ListAdapter mAdapter = _GridView.getAdapter();
		if (mAdapter != null) {
			int totalHeight = 0;
			int numColumns = 3; //列数
			int rowCount = 0;
			// Rows are the item count divided by three, rounded up: 4 items give 2 rows, 3 give 1,
			// and an empty adapter is still given 1 row.
			if (mAdapter.getCount() % numColumns > 0) {
				rowCount = mAdapter.getCount() / numColumns + 1;
			} else {
				rowCount = mAdapter.getCount() / numColumns;
			}
			if (rowCount <= 0) {
				rowCount = 1;
			}
			// Only the first rowCount item views are measured, one per row, taking each item's
			// height as that row's height.
			for (int i = 0; i < rowCount; i++) { //只计算每项高度*行数
				View mView = mAdapter.getView(i, null, _GridView);
				mView.measure(0, 0);
				totalHeight += mView.getMeasuredHeight(); //统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = _GridView.getLayoutParams();
			// Padding is added because the measured items cover only the content area.
			params.height = totalHeight + _GridView.getPaddingTop() + _GridView.getPaddingBottom();
			_GridView.setLayoutParams(params);
			_GridView.requestLayout();
		}
	}

	/**
	 * Runs after a successful submission: deletes every photo file, skipping the placeholder,
	 * whose bitmap is null, then closes the screen.
	 */
	void GoOK() {
		//删除临时文件
		for (int i = 0; i < _List.size(); i++) {
			Cls _Cls = _List.get(i);
			if (_Cls._Bitmap != null && !_Cls.FilePath.equals("Add")) {
				try {
					File _File = new File(_Cls.FilePath);
					if (_File.exists()) {
						_File.delete();
					}
				} catch (Exception e) {
				}
			}
		}
		finish();
	}

	/**
	 * Binds _List to the grid, one cell per entry, the placeholder included.
	 */
	class MyListAdapter extends BaseAdapter {
		public MyListAdapter() {
		}

		@Override
		public int getCount() {
			return _List.size();
		}

		@Override
		public Object getItem(int arg0) {
			return _List.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(ThisContext);
			if (convertView == null) {
				// A recycled view is reused, and its image and tags are overwritten below for the
				// new position.
				convertView = inflater.inflate(R.layout.item_photo, parent, false);
			}

			Cls _Cls = _List.get(position);
			// The item click listener reads this tag to know which entry was pressed.
			convertView.setTag(_Cls); //行数据

			//缩略图
			SmartImageView item_widget_0 = (SmartImageView) convertView.findViewById(R.id.item_widget_0);
			// A null bitmap only occurs on the placeholder, which shows the take-photo image
			// instead.
			if (_Cls._Bitmap == null) {
				item_widget_0.setImageResource(R.drawable.takephoto);
			} else {
				item_widget_0.setImageBitmap(_Cls._Bitmap);
			}
			item_widget_0.setTag(_Cls.FilePath);

			return convertView;
		}

	}
}
