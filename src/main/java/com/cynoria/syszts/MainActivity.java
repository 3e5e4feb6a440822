/*
 * Shows the user's current position on an AMap map and a readable address for it, and checks the
 * server for an app update. FunHandler is the hub: message 1 restarts location updates and
 * re-queues itself every 30 seconds, 0 moves the marker and camera, 2 sets the zoom, and 3
 * refreshes the address label. Fixes reach _AMapLocationListener, which writes coordinates and
 * address parts into the shared static fields of Config. When a fix carries no usable address, a
 * reverse-geocode query is sent and its result fills those fields instead. IsDestroy and
 * Map_IsLoad gate work that arrives after teardown or before the map has loaded.
 */
package com.cynoria.syszts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.android.pushservice.PushManager;
import com.loopj.android.image.SmartImageView;
import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.ExitApplication;
import com.cynoria.uuzodll.HttpCls2;
import com.cynoria.uuzodll.MessageBox;
import com.cynoria.uuzodll.UpdateCls2;

import org.json.JSONObject;

public class MainActivity extends ActionBarActivity
	{
		/**
		 * Set in onDestroy so that messages still queued on either handler are dropped instead of
		 * touching a destroyed map.
		 */
		Boolean IsDestroy = false;
		Activity ThisActivity;
		Context ThisContext;
		/**
		 * Time of the last back press that showed the exit toast; 0 means no press yet.
		 */
		long exitTime = 0;
		LinearLayout widget_1, widget_3, widget_4;
		TextView widget_2;
		MapView _MapView;
		AMap aMap;
		UiSettings mUiSettings;
		GeocodeSearch _GeocodeSearch;
		LocationManagerProxy _LocationManagerProxy;
		Marker _Marker;
		/**
		 * Stored as a field so the dialog's click listener can read the URL after handleMessage
		 * has returned.
		 */
		String UpdateUrl = "";
		/**
		 * Becomes true in onMapLoaded; until then, location and geocode results update Config but
		 * do not post map or label messages.
		 */
		Boolean Map_IsLoad = false;
		
		
		@SuppressLint("HandlerLeak")
		Handler HttpHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
						{
							if (IsDestroy)
								{
									return;
								}
							// Only replies tagged "cu" are handled; that is the tag given to the
							// HttpCls2 request at the end of onCreate.
							if (msg.obj != null && msg.obj.toString().equals("cu"))
								{
									try
										{
											String ReturnValue = msg.getData().getString("ReturnValue");
											
											// Any malformed reply, missing key or non-numeric
											// Version throws and is swallowed by the catch, so no
											// prompt appears.
											JSONObject _JSONObject = new JSONObject(ReturnValue);
											if (_JSONObject.getString("Status").equals("OK"))
												{
													JSONObject _JSONObject2 = _JSONObject.getJSONObject("Content");
													int VersionCode = Integer.valueOf(_JSONObject2.getString("Version"));
													UpdateUrl = _JSONObject2.getString("Url");
													// A prompt needs a known local version above 0, a
													// lower local than remote version, and a non-empty
													// URL; for example, local 5 and remote 6 prompt,
													// while local 0 or remote 5 do not.
													if (Common.VersionCode() > 0 && Common.VersionCode() < VersionCode && !UpdateUrl.equals(""))
														{
															MessageBox _MessageBox = new MessageBox();
															_MessageBox.Show(ThisContext, "更新提醒", "有新版本了，马上更新吧", getString(R.string.Cancel), getString(R.string.OK));
															_MessageBox.BtnClick = new DialogInterface.OnClickListener()
																	{
																		@Override
																		public void onClick(DialogInterface arg0, int arg1)
																			{
																				// Only the positive (OK) button starts the download;
																				// Cancel just closes the dialog.
																				if (arg1 == DialogInterface.BUTTON_POSITIVE)
																					{
																						UpdateCls2 _UpdateCls2 = new UpdateCls2(ThisActivity, UpdateUrl, Config.APPType);
																						_UpdateCls2.Start();
																					}
																			}
																	};
														}
												}
										}
									catch (Exception ex)
										{}
								}
						}
				};
	
		
		/**
		 * Receives the reverse-geocode results requested by the location listener and rewrites the
		 * address fields in Config.
		 */
		GeocodeSearch.OnGeocodeSearchListener _OnGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener()
				{
					@Override
					public void onRegeocodeSearched(RegeocodeResult arg0, int arg1)
						{
							try
								{
									// Only a result code of 0 is processed; any other code leaves
									// Config unchanged.
									if (arg1 == 0)
										{
											// Exact match against the current Config position
											// drops results for older fixes that arrive after a
											// newer fix has replaced Lat and Lon.
											if (arg0.getRegeocodeQuery().getPoint().getLatitude() == Config.Lat && arg0.getRegeocodeQuery().getPoint().getLongitude() == Config.Lon)
												{
													RegeocodeAddress _RegeocodeAddress = arg0.getRegeocodeAddress();
													Config.Province = _RegeocodeAddress.getProvince();
													Config.City = _RegeocodeAddress.getCity();
													Config.Area = _RegeocodeAddress.getDistrict();
													// Strips the province, city and district prefix from
													// the formatted address; with parts "P", "C", "D"
													// and formatted "PCDRoad 1", the result is "Road 1".
													Config.Address = _RegeocodeAddress.getFormatAddress().replace(_RegeocodeAddress.getProvince() + _RegeocodeAddress.getCity() + _RegeocodeAddress.getDistrict(), "");
													if (_RegeocodeAddress.getPois().size() > 0)
														{
															PoiItem _PoiItem = _RegeocodeAddress.getPois().get(0);
															// The first POI describes the spot: at distance 0
															// the text says the user is near it, otherwise it
															// adds the direction and distance in metres.
															if (_PoiItem.getDistance() == 0)
																{
																	Config.Address += " 在" + _PoiItem.getTitle() + "附近";
																}
															else
																{
																	Config.Address += " 距离" + _PoiItem.getTitle() + Config.ReplaceAMapFangXiang(_PoiItem.getDirection()) + _PoiItem.getDistance() + "米";
																}
														}
													// When only one of province and city is filled, it
													// is copied into the other, so the label in case 3
													// shows it once.
													if (Config.Province.equals("") && !Config.City.equals(""))
														{
															Config.Province = Config.City;
														}
													if (!Config.Province.equals("") && Config.City.equals(""))
														{
															Config.City = Config.Province;
														}
													// With no province even after the copy, every
													// address part is blanked, so case 3 hides the
													// address row.
													if (Config.Province.equals(""))
														{
															Config.Province = "";
															Config.City = "";
															Config.Area = "";
															Config.Address = "";
														}
													if (!Config.Province.equals(""))
														{
															Config.IsReplaceAddress = true;
														}
													// The label is refreshed here only if the map has
													// loaded.
													if (Map_IsLoad)
														{
															FunHandler.sendEmptyMessage(3);
														}
												}
										}
								}
							catch (Exception ex)
								{}
						}
					
					
					@Override
					public void onGeocodeSearched(GeocodeResult arg0, int arg1)
						{
						
						}
					
				};
		
		
		TextView app_title_center;
		SmartImageView app_title_left, app_title_right;
		TextView app_title_right2;
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_main);
				
				// Starts the push service with the app's key.
				PushManager.startWork(getApplicationContext(), 0, Config.API_Key);
				
				// Registering with the exit helper lets the double back press in onKeyDown close
				// this activity along with the others.
				ExitApplication.getInstance().addActivity(this);
				Config.APPIsShow = true;
				Config.APPIsRun = true;
				
				IsDestroy = false;
				Common.context = this;
				ThisContext = this;
				ThisActivity = this;
				// Created before any location request, because the location listener may call
				// getFromLocationAsyn on it.
				_GeocodeSearch = new GeocodeSearch(ThisContext);
				_GeocodeSearch.setOnGeocodeSearchListener(_OnGeocodeSearchListener);
				
				
				app_title_center = (TextView) findViewById(R.id.app_title_center);
				app_title_left = (SmartImageView) findViewById(R.id.app_title_left);
				app_title_right = (SmartImageView) findViewById(R.id.app_title_right);
				app_title_right2 = (TextView) findViewById(R.id.app_title_right2);
				app_title_right2.setVisibility(View.GONE);
				
				app_title_right.setVisibility(View.INVISIBLE);
				app_title_center.setText(getString(R.string.app_name));
				app_title_left.setVisibility(View.GONE);
				
				app_title_right.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
							{
							
							}
					});
				
				Map_IsLoad = false;
				_Marker = null;
				// Set before the MapView is created and before its onCreate runs.
				MapsInitializer.sdcardDir = Config.DirPath(ThisContext);
				_MapView = (MapView) findViewById(R.id.widget_0);
				widget_1 = (LinearLayout) findViewById(R.id.widget_1);
				widget_2 = (TextView) findViewById(R.id.widget_2);
				widget_3 = (LinearLayout) findViewById(R.id.widget_3);
				widget_4 = (LinearLayout) findViewById(R.id.widget_4);
				widget_1.setVisibility(View.GONE);
				widget_2.setText("");
				
				// The MapView must get onCreate with the saved state before getMap is called on
				// it.
				_MapView.onCreate(savedInstanceState);
				aMap = _MapView.getMap();
				mUiSettings = aMap.getUiSettings();
				mUiSettings.setZoomControlsEnabled(true);
				mUiSettings.setZoomPosition(0);
				aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener()
					{
						@Override
						public void onMapLoaded()
							{
								Map_IsLoad = true;
								// After the map loads, location is restarted at 500 ms and the
								// zoom is set at 800 ms; each message-1 chain re-queues itself
								// every 30 seconds.
								FunHandler.sendEmptyMessageDelayed(1, 500);
								FunHandler.sendEmptyMessageDelayed(2, 800);
							}
					});
				
				widget_3.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
							{
								// The check-in screen opens only after a non-zero fix; otherwise
								// the user is told location has not succeeded yet.
								if (Config.Lon != 0 && Config.Lat != 0)
									{
										startActivity(new Intent(ThisContext, WeiZhiQianDaoActivity.class));
									}
								else
									{
										MessageBox _MessageBox = new MessageBox();
										_MessageBox.Show(ThisContext, "未定位成功", "请稍候再操作", "", getString(R.string.OK));
									}
							}
					});
				widget_4.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
							{
								MessageBox _MessageBox = new MessageBox();
								_MessageBox.Show(ThisContext, "确定要联系客服吗？", "电话：" + Config.ServiceTel, getString(R.string.Cancel), getString(R.string.OK));
								_MessageBox.BtnClick = new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface arg0, int arg1)
											{
												if (arg1 == DialogInterface.BUTTON_POSITIVE)
													{
														// ACTION_DIAL only fills in the dialer with the
														// number, so no call permission is needed and the
														// user still has to confirm.
														startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Config.ServiceTel)));
													}
											}
									};
							}
					});
				// Location starts at once instead of waiting for the map, so Config can already
				// hold a fix when the map finishes loading.
				FunHandler.sendEmptyMessage(1);
				// Asks the server for its latest version of this app type; the reply comes back to
				// HttpHandler tagged "cu".
				HttpCls2 _HttpCls2 = new HttpCls2(ThisContext, HttpHandler, "cu", 0, "", Config.ServiceUrl + "a.aspx?a=cu&Type=" + Common.UrlEncoded("Android_" + Config.APPType), "Get", null, 10);
				_HttpCls2.Begin();
			}
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						// Two back presses within 1000 ms exit the app: a press 600 ms after the
						// toast exits, while one at 1500 ms shows the toast again and restarts the
						// window.
						if ((System.currentTimeMillis() - exitTime) > 1 * 1000)
							{
								Common.DisplayToast("再按一次返回键退出");
								exitTime = System.currentTimeMillis();
							}
						else
							{
								ExitApplication.getInstance().exit();
							}
						// Consumes the back key in both branches, so the default finish is never
						// run for it.
						return true;
					}
				return super.onKeyDown(keyCode, event);
			}
		
		
		@Override
		protected void onStart()
			{
				super.onStart();
				Common.context = this;
				Config.APPIsShow = true;
			}
		
		
		@Override
		protected void onStop()
			{
				super.onStop();
				Config.APPIsShow = false;
			}
		
		
		/**
		 * Flags go first so handler messages already queued return early while the teardown runs.
		 */
		@Override
		protected void onDestroy()
			{
				Config.APPIsRun = false;
				Config.APPIsShow = false;
				IsDestroy = true;
				try
					{
						// Stops updates on the listener before destroying the proxy so no fix is
						// delivered mid-teardown.
						if (_LocationManagerProxy != null)
							{
								_LocationManagerProxy.removeUpdates(_AMapLocationListener);
								_LocationManagerProxy.destroy();
							}
					}
				catch (Exception ex)
					{}
				_LocationManagerProxy = null;
				try
					{
						// _Marker is null if no fix arrived while the map was loaded; the catch
						// absorbs that case.
						_Marker.remove();
						_Marker.destroy();
					}
				catch (Exception ex)
					{}
				try
					{
						aMap.clear();
						aMap = null;
					}
				catch (Exception ex)
					{}
				try
					{
						// The MapView is destroyed before super.onDestroy, after its markers and
						// overlays have been cleared.
						_MapView.onDestroy();
					}
				catch (Exception ex)
					{}
				super.onDestroy();
			}
		
		
		@Override
		public void onResume()
			{
				try
					{
						// Each lifecycle step is passed on to the MapView, which needs these calls
						// to manage its own rendering.
						_MapView.onResume();
					}
				catch (Exception ex)
					{}
				super.onResume();
			}
		
		
		@Override
		public void onPause()
			{
				try
					{
						_MapView.onPause();
					}
				catch (Exception ex)
					{}
				super.onPause();
			}
		
		
		@Override
		public void onSaveInstanceState(Bundle outState)
			{
				try
					{
						// Lets the MapView keep its state in the same bundle that onCreate later
						// passes back to it.
						_MapView.onSaveInstanceState(outState);
					}
				catch (Exception ex)
					{}
				super.onSaveInstanceState(outState);
			}
		
		
		@SuppressLint("HandlerLeak")
		Handler FunHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
						{
							if (IsDestroy)
								{
									return;
								}
							switch (msg.what)
								{
									case 0:
										{
											try
												{
													// Needs both coordinates to be positive, which is
													// stricter than the non-zero check in the listener
													// and the check-in button.
													if (Config.Lon > 0 && Config.Lat > 0)
														{
															Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.location);
															Matrix m = new Matrix();
															// A rotation of 0 leaves the icon unchanged, so
															// createBitmap returns an untransformed copy.
															m.setRotate(0);
															bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
															
															aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Config.Lat, Config.Lon)));
															// One marker is reused across fixes; it is only
															// created on the first fix after the map loads.
															if (_Marker != null)
																{
																	_Marker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
																	_Marker.setPosition(new LatLng(Config.Lat, Config.Lon));
																}
															else
																{
																	_Marker = aMap.addMarker(new MarkerOptions().anchor(0.5F, 0.5F).position(new LatLng(Config.Lat, Config.Lon)).perspective(true).icon(BitmapDescriptorFactory.fromBitmap(bmp)));
																}
															// The address label is refreshed right after the
															// marker moves, so both show the same fix.
															FunHandler.sendEmptyMessage(3);
														}
												}
											catch (Exception ex)
												{}
										}
										break;
									
									case 1:
										{
											try
												{
													// The previous proxy is torn down before a new
													// instance is requested, so only this listener
													// registration stays live.
													if (_LocationManagerProxy != null)
														{
															_LocationManagerProxy.removeUpdates(_AMapLocationListener);
															_LocationManagerProxy.destroy();
														}
												}
											catch (Exception ex)
												{}
											try
												{
													_LocationManagerProxy = null;
													
													_LocationManagerProxy = LocationManagerProxy.getInstance(ThisContext);
													_LocationManagerProxy.setGpsEnable(true);
													// Asks for "lbs" fixes with interval -1 and distance
													// 0, delivered to _AMapLocationListener.
													_LocationManagerProxy.requestLocationData("lbs", -1, 0, _AMapLocationListener);
												}
											catch (Exception ex)
												{}
											// Restart location every 30 seconds
											FunHandler.sendEmptyMessageDelayed(1, 30000);
										}
										break;
									
									case 2:
										{
											try
												{
													// Level 18 is a close street-level view; it runs
													// after the load-time location restart.
													aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
												}
											catch (Exception ex)
												{}
										}
										break;
									
									case 3:
										{
											try
												{
													// The address row is hidden while no province is
													// known, for example after a fix that could not be
													// resolved.
													widget_1.setVisibility(Config.Province.equals("") ? View.GONE : View.VISIBLE);
													// Equal province and city come from the copy in the
													// address fallback, so the name is shown only once.
													if (Config.Province.equals(Config.City))
														{
															widget_2.setText(Config.City + Config.Area + Config.Address);
														}
													else
														{
															widget_2.setText(Config.Province + Config.City + Config.Area + Config.Address);
														}
												}
											catch (Exception ex)
												{}
										}
										break;
									
									
								}
						}
				};
		/**
		 * Only the AMapLocation overload of onLocationChanged does any work; the other callbacks
		 * are empty.
		 */
		AMapLocationListener _AMapLocationListener = new AMapLocationListener()
				{
					@Override
					public void onProviderDisabled(String arg0)
						{
						
						}
					
					
					@Override
					public void onProviderEnabled(String arg0)
						{
						
						}
					
					
					@Override
					public void onStatusChanged(String arg0, int arg1, Bundle arg2)
						{
						
						}
					
					
					@Override
					public void onLocationChanged(Location arg0)
						{
						
						}
					
					
					@Override
					public void onLocationChanged(AMapLocation amapLocation)
						{
							AMapLocation amapLocation_Log = null;
							// A fix is used only when its error code is 0 and both coordinates are
							// non-zero; anything else is ignored.
							if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0)
								{
									amapLocation_Log = amapLocation;
								}
							if (amapLocation_Log != null && amapLocation_Log.getLongitude() != 0 && amapLocation_Log.getLatitude() != 0)
								{
									Config.Lon = amapLocation_Log.getLongitude();
									Config.Lat = amapLocation_Log.getLatitude();
									// Reset for every new fix, so a new address is required before
									// it counts as resolved.
									Config.IsReplaceAddress = false;
									// Network fixes carry their own address, which is used
									// directly as DwType 0; other providers get DwType 1 and rely
									// on the reverse geocoder.
									if (amapLocation_Log.getProvider().equalsIgnoreCase("lbs"))
										{
											Config.DwType = 0;
											Config.Province = amapLocation_Log.getProvince();
											Config.City = amapLocation_Log.getCity();
											Config.Area = amapLocation_Log.getDistrict();
											// Removes the same province, city and district prefix
											// as the geocode listener does.
											Config.Address = amapLocation_Log.getAddress().replace(amapLocation_Log.getProvince() + amapLocation_Log.getCity() + amapLocation_Log.getDistrict(), "");
											if (Config.Province.equals("") && !Config.City.equals(""))
												{
													Config.Province = Config.City;
												}
											// Unlike the geocode listener, this path blanks
											// everything when the city is empty, even if a
											// province was given.
											if (Config.City.equals(""))
												{
													Config.Province = "";
													Config.City = "";
													Config.Area = "";
													Config.Address = "";
												}
											if (!Config.Province.equals(""))
												{
													Config.IsReplaceAddress = true;
												}
										}
									else
										{
											Config.DwType = 1;
										}
									// A reverse-geocode query within 1000 m is sent only when no
									// usable address came with the fix; its result is matched back
									// against these coordinates.
									if (!Config.IsReplaceAddress)
										{
											_GeocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(Config.Lat, Config.Lon), 1000, "autonavi"));
										}
									// The marker moves only after the map has loaded; earlier
									// fixes are shown by the load-time location restart.
									if (Map_IsLoad)
										{
											FunHandler.sendEmptyMessage(0);
										}
								}
						}
				};
	}
