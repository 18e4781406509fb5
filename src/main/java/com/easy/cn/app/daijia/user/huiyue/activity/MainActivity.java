/*
 * Runs the main screen: a map that follows the device's location and marks nearby drivers, or a
 * pull-to-refresh list of the same drivers, switched by two buttons. onCreate binds views and
 * listeners, then initMap may run the version check in update() and sets up the map, the
 * own-location overlay and a location listener. Each location fix flows into locationTo, which
 * saves the converted point to the "geoPoint" preferences, reverse-geocodes it into the "user"
 * preferences, centres the map and requests a page of drivers to draw as an overlay. The list uses
 * the latitude and longitude strings from the last fix through loadDatas. The lifecycle methods
 * start and stop location updates and the map manager in step, and a share result arriving in
 * onActivityResult is posted from a worker thread.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.adapter.UserListAdapter;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverPointEntity;
import com.easy.cn.app.daijia.user.huiyue.entity.VersionUpdateEntity;
import com.easy.cn.app.daijia.user.huiyue.map.DriverpointOverlay;
import com.easy.cn.app.daijia.user.huiyue.map.GenericOverlayItem;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.GetDriverpointRequest;
import com.easy.cn.app.daijia.user.huiyue.request.PhoneVersionRequest;
import com.easy.cn.app.daijia.user.huiyue.util.MapUtils;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;
import com.easy.cn.app.daijia.user.huiyue.widget.PullToRefreshListView;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends MapActivity so initMapActivity can bind the map manager, and serves as the click
 * listener for the buttons registered in setListener.
 */
public class MainActivity extends MapActivity implements View.OnClickListener {

	private Button btn_call;
	private Button btn_share;
	private Button btn_list;
	private Button btn_map;
	private Button btn_other;
	private Button btn_location;

	private MyLocationOverlay myLocationOverlay;
	private PullToRefreshListView lv_pull;
	private UserListAdapter ulAdapter;
	private LinearLayout no_datas_layout;
	private ProgressDialog dialog;
	private LocationListener mLocationListener = null;// 地图当前位置改变监听
	private MKLocationManager locationManager;// 定位管理者
	private BMapManager mBMapMan = null;// 百度地图管理者
	private MapView map_view;
	private RelativeLayout list_layout;
	private RelativeLayout map_layout;
	private MapController mapController;
	/**
	 * Last fix from the listener; locationTo does nothing while this is null, so no drivers load
	 * and the locate button has no effect until the first fix arrives.
	 */
	private Location location;
	/**
	 * 定位到的中心点
	 */
	private GeoPoint point;
	private MKSearch search;
	private SharedPreferences share;
	private List<DriverPointEntity> dList;
	/**
	 * Only ever reset to 0 in locationTo, so every list load and refresh asks for page 0 with
	 * pageSize 10 entries.
	 */
	private Integer pageIndex = 0;
	private Integer pageSize = 10;

	/**
	 * 定位到的经纬度，默认是上海
	 */
	private String latitude = "31.05";
	/**
	 * Kept as strings because GetDriverpointRequest takes them that way; locationTo overwrites
	 * both from the raw fix, so a list opened before any fix sends these defaults.
	 */
	private String longitude = "121.76";
	private Toast toast;
	private int versionCode = 1;
	private String isUpdate = "true";

	private DriverpointOverlay overlay;
	private SharedPreferences userInfo;
	private Button btn_online;
	private Button button_here;

	// 是否需要检测更新
	public static String update = "true";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Two preference files: "geoPoint" holds the last fix as E6 strings, and "user" holds the
		// address, phone and share text that other methods here read.
		share = this.getSharedPreferences("geoPoint", Context.MODE_PRIVATE);
		userInfo = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Order matters: setListener and initMap use views that initView looks up, and update()
		// inside initMap shows the dialog created in initView.
		initView();
		setListener();
		initMap();
	}

	private void initView() {
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_list = (Button) findViewById(R.id.btn_list);
		btn_map = (Button) findViewById(R.id.btn_map);
		btn_other = (Button) findViewById(R.id.btn_other);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_online = (Button) findViewById(R.id.btn_online);
		map_view = (MapView) findViewById(R.id.map_View);
		btn_location = (Button) findViewById(R.id.btn_location);
		lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
		toast = new Toast(MainActivity.this);
		toast.setDuration(Toast.LENGTH_SHORT);
		dialog = ProgressDialog.createDialog(MainActivity.this).setMessage(
				getResources().getString(R.string.loading));
		no_datas_layout = (LinearLayout) findViewById(R.id.no_datas_layout);
		list_layout = (RelativeLayout) findViewById(R.id.list_layout);
		map_layout = (RelativeLayout) findViewById(R.id.map_layout);

	}

	private void setListener() {
		btn_share.setOnClickListener(this);
		btn_list.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		btn_other.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btn_online.setOnClickListener(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void initMap() {

		 // update is static, so once update() sets it to "false" the check is skipped for later
		 // instances of this activity in the same process.
		 if (!ValidateUtil.isNull(update) && update.equals("true") && !ValidateUtil.isNull(isUpdate)
				 && isUpdate.equals("true")) {
		 update();
		 isUpdate = "true";
		 }
		// 初始化百度地图API
		mBMapMan = MapUtils.getBMapMan(this);
		// Binds the activity to the manager obtained from MapUtils; onResume, onPause and
		// onDestroy start and stop this same manager.
		super.initMapActivity(mBMapMan);

		// 设置地图支持缩放
		map_view.setBuiltInZoomControls(true);

		mapController = map_view.getController();
		// 设置在缩放动画过程中也显示overlay
		map_view.setDrawOverlayWhenZooming(true);
		mapController.setZoom(14);

		// 通过百度地图管理类中获取定位管理器
		locationManager = mBMapMan.getLocationManager();
		// 通过定位管理器设置定位的坐标类型，选择国测局坐标格式或百度坐标格式
		locationManager.setLocationCoordinateType(1);
		// 设置定位通知间隔
		locationManager.setNotifyInternal(100, 10);
		// 设置当前位置覆盖物
		myLocationOverlay = new MyLocationOverlay(this, map_view);
		map_view.getOverlays().add(myLocationOverlay);
		// 设置指南针可用
		myLocationOverlay.enableCompass();
		// 定位当前位置
		myLocationOverlay.enableMyLocation();
		toast = Toast.makeText(this, "正在定位当前位置...", Toast.LENGTH_SHORT);
		toast.show();

		// 定位到当前位置，通过位置更新的回调获取最新的位置信息

		mLocationListener = new LocationListener() {

			// Only built here; it is registered by onResume or the map button. Each fix is
			// converted with CoordinateConvert and stored in microdegrees, so a latitude of 31.05
			// would be saved as "31050000".
			@Override
			public void onLocationChanged(Location location) {

				if (location != null) {
					// Must be assigned before locationTo runs, because locationTo checks this
					// field and would otherwise skip the whole refresh.
					MainActivity.this.location = location;
					GeoPoint gpoint = CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(MapUtils.convertGeoPoint(location)));
					share.edit().putString("latitude", gpoint.getLatitudeE6() + "").commit();
					share.edit().putString("longitude", gpoint.getLongitudeE6() + "").commit();
					locationTo(gpoint);
				}

			}

		};

	}

	/**
	 * Runs one refresh for point p: it places the marker, starts a reverse geocode, recentres the
	 * map, then sends an async driver request whose reply rebuilds the driver overlay. The null
	 * check on location also makes locationToCurrentLocal do nothing before the first fix.
	 */
	public void locationTo(GeoPoint p) {
		if (location != null) {
			point = p;
			// 显示个性化气泡
			showView(p);

			// A new MKSearch is created on each call; its listener only stores the address text
			// under "address" in the "user" preferences.
			search = new MKSearch();// 创建搜索
			search.init(mBMapMan, new MyMKSearchListener());// 设置监听
			search.reverseGeocode(p);// 根据经纬度获取地址

			// 设置中心点
			mapController.setCenter(p);
			// 设置动画过渡移动到制定点
			mapController.animateTo(p);
			map_view.invalidate();

			// The request uses the raw values from location, not the converted point p that
			// positions the map.
			pageIndex = 0;
			longitude = location.getLongitude() + "";
			latitude = location.getLatitude() + "";

			GetDriverpointRequest request = new GetDriverpointRequest(longitude, latitude, "", pageIndex, pageSize);
			new Sender().send(request, new ResponseListener<DriverPointEntity>() {

				@Override
				public void onReceived(final BaseResultEntity<DriverPointEntity> result) {
					// UI work from the callback is handed to MyPost.post before any toast or
					// overlay is touched.
					MyPost.post(new Runnable() {

						@Override
						public void run() {
							 if (toast != null) {
							 toast.cancel();
							 }
							 toast = Toast.makeText(MainActivity.this,
							 "正在搜索附近司机...", Toast.LENGTH_SHORT);
							 toast.show();

							Bitmap spinnerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red_spinner);
							BitmapDrawable spinnerBitmapDrawable = new BitmapDrawable(spinnerBitmap);

							List<GenericOverlayItem<DriverPointEntity>> geoList = new ArrayList<GenericOverlayItem<DriverPointEntity>>();
							dList = result.getRespResult();
							// With no list, the method returns before touching the overlay, so the
							// previous drivers stay on the map while the search toast is already
							// showing.
							if (ValidateUtil.isNull(dList)) {
								return;
							}

							// Loops from last to first, so items are added in reverse server
							// order; drivers whose latitude or longitude fails the isNull check
							// are skipped before parseDouble sees them.
							for (int i = dList.size() - 1; i >= 0; i--) {
								DriverPointEntity dEntity = dList.get(i);

								if (ValidateUtil.isNull(dEntity.getLatitude()) || ValidateUtil.isNull(dEntity.getLongitude())) {
									continue;
								}
								GeoPoint point = MapUtils.convertGeoPoint(Double.parseDouble(dEntity.getLatitude()), Double.parseDouble(dEntity.getLongitude()));

								GenericOverlayItem<DriverPointEntity> overlayItem = new GenericOverlayItem<DriverPointEntity>(point, dEntity.getName(), dEntity.getAddress(), dEntity);
								geoList.add(overlayItem);
							}
							//地图上已存在的司机位置覆盖物清空
							if(!ValidateUtil.isNull(overlay))
								overlay.clear();
							// The old overlay is emptied so its markers vanish, and the new one is
							// then appended to the map's overlay list.
							overlay = new DriverpointOverlay(spinnerBitmapDrawable, MainActivity.this, geoList);

							if (!ValidateUtil.isNull(map_view.getOverlays())) {
								map_view.getOverlays().add(overlay);
								map_view.invalidate();
							}

						}
					});
				}

				@Override
				public void onError(final Exception e, final HttpBaseRequest<?> request) {
					MyPost.post(new Runnable() {

						@Override
						public void run() {
							// A failed request shows only a toast with the exception message; the
							// map keeps its previous overlay.
							Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			});

		}
	}

	/**
	 * 地图搜索监听器
	 * 
	 */
	class MyMKSearchListener implements MKSearchListener {

		/**
		 * 根据百度地图提供的方法，获取到当前经纬度的地址
		 */
		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			// A null result writes nothing, which leaves the "address" that onResume blanked.
			if (arg0 != null) {
				userInfo.edit().putString("address", arg0.strAddr).commit();
			}

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 切换为地图
		case R.id.btn_map:
			// Map mode disables its own button so it cannot be triggered again, then resumes
			// location updates and the compass; the list case below reverses each step.
			btn_list.setBackgroundResource(R.drawable.btn_list_false);
			btn_map.setBackgroundResource(R.drawable.btn_map_true);
			btn_list.setEnabled(true);
			btn_map.setEnabled(false);
			list_layout.setVisibility(View.GONE);
			map_layout.setVisibility(View.VISIBLE);

			locationManager.requestLocationUpdates(mLocationListener);
			myLocationOverlay.enableCompass();// 设置指南针可用
			myLocationOverlay.enableMyLocation();
			break;
		// 切换为列表
		case R.id.btn_list:
			btn_list.setBackgroundResource(R.drawable.btn_list_true);
			btn_map.setBackgroundResource(R.drawable.btn_map_false);
			btn_list.setEnabled(false);
			btn_map.setEnabled(true);
			list_layout.setVisibility(View.VISIBLE);
			map_layout.setVisibility(View.GONE);

			// Leaving the map stops fixes, so the list loads with the strings set by the last
			// locationTo call, or with the defaults if no fix arrived.
			locationManager.removeUpdates(mLocationListener);
			myLocationOverlay.disableCompass();// 关闭指南针
			myLocationOverlay.disableMyLocation();
			if(toast!= null)
				toast.cancel();
			initList();
			break;
		// 优惠券使用
		case R.id.btn_other:
			startActivity(new Intent(this, CouponUsageActivity.class));
			break;
		case R.id.btn_location:
			locationToCurrentLocal();
			break;
		/**
		 * 拨打电话
		 */
		case R.id.btn_call:
			// The number shown and dialled is "phone" from the "user" preferences, which update()
			// fills when the server reports no upgrade; otherwise the fixed default string is
			// used. ACTION_CALL places the call directly rather than opening the dialler.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("系统消息");
			dialog.setMessage(userInfo.getString("phone", "4000000000"));
			dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + userInfo.getString("phone", "4000000000")));
					MainActivity.this.startActivity(intent);
				}
			});
			dialog.setNegativeButton(R.string.cancel, null);
			dialog.show();
			break;
		}
	}

	/**
	 * 定位到当前本地中心点
	 */
	public void locationToCurrentLocal() {
		// The toast is posted, but locationTo runs straight away on this thread with the last
		// converted point; before the first fix, nothing reloads.
		MyPost.post(new Runnable() {

			@Override
			public void run() {
				toast = Toast.makeText(MainActivity.this, "正在刷新...", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
		locationTo(point);
	}

	/**
	 * 加载地图上司机的位置
	 */
	@Deprecated
	public void loadMap() {
		// Rebuilds the driver overlay from the dList kept by locationTo without a new request,
		// using the same reverse-order loop and overlay replacement.
		MyPost.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(MainActivity.this, "正在刷新司机所在位置...", Toast.LENGTH_SHORT).show();
				Bitmap spinnerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red_spinner);
				BitmapDrawable spinnerBitmapDrawable = new BitmapDrawable(spinnerBitmap);

				List<GenericOverlayItem<DriverPointEntity>> geoList = new ArrayList<GenericOverlayItem<DriverPointEntity>>();
				for (int i = dList.size() - 1; i >= 0; i--) {
					DriverPointEntity dEntity = dList.get(i);
					GeoPoint point = MapUtils.convertGeoPoint(Double.parseDouble(dEntity.getLatitude()), Double.parseDouble(dEntity.getLongitude()));
					GenericOverlayItem<DriverPointEntity> overlayItem = new GenericOverlayItem<DriverPointEntity>(point, dEntity.getName(), dEntity.getAddress(), dEntity);
					geoList.add(overlayItem);
				}
				//地图上已存在的司机位置覆盖物清空
				if(overlay!= null)
					overlay.clear();
				overlay = new DriverpointOverlay(spinnerBitmapDrawable, MainActivity.this, geoList);

				if (!ValidateUtil.isNull(map_view.getOverlays())) {
					map_view.getOverlays().add(overlay);
					map_view.invalidate();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// start() here pairs with stop() in onPause, so the map manager only runs while the
		// activity is in the foreground.
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		if(map_view!= null)
			map_view.invalidate();
		// The stored address is blanked on each resume so an address from an earlier fix is not
		// kept; the reverse geocode in locationTo writes the new one.
		userInfo.edit().putString("address", "").commit();
		
		// On the first resume after onCreate, this is where the listener built in initMap starts
		// receiving fixes.
		if(!ValidateUtil.isNull(mLocationListener))
			locationManager.requestLocationUpdates(mLocationListener);
		
		if(myLocationOverlay!= null){
			myLocationOverlay.enableCompass();// 设置指南针可用
			myLocationOverlay.enableMyLocation();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Overlays are cleared before the manager is stopped.
		if(map_view!= null)
			map_view.getOverlays().clear();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Mirrors onResume: stops fixes, the compass and own-location tracking, cancels any
		// showing toast and stops the map manager.
		locationManager.removeUpdates(mLocationListener);
		myLocationOverlay.disableCompass();// 关闭指南针
		myLocationOverlay.disableMyLocation();
		if(toast!= null)
			toast.cancel();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	/**
	 * 初始化列表数据
	 */
	private void initList() {
		// 初始化加载数据
		dialog.setCanceledOnTouchOutside(true);
		// The single dialog from initView is reused: update() makes it ignore outside touches, and
		// these calls restore cancelling each time the list is shown.
		dialog.setCancelable(true);
		dialog.setMessage("加载中...");
		dialog.show();
		loadDatas(pageIndex, pageSize);

		// Set again each time list mode is chosen; each call to setOnItemClickListener replaces
		// the previous listener.
		lv_pull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row id is used as the index into the list shown. If it is out of range, the
				// catch falls back to the first item when the id is 0 and to the last item
				// otherwise. For example, id 12 with 10 entries opens index 9.
				int position = (int) arg3;
				Intent intent = new Intent(MainActivity.this, DriverPointDetailActivity.class);
				try {
					// 取列表显示的司机，不是地图上次查询的 dList
					intent.putExtra("driverpoint", (Serializable) ulAdapter.getItem(position));
				} catch (Exception e) {
					if (arg3 == 0)
						position = 0;
					else
						position = ulAdapter.getCount() - 1;
					intent.putExtra("driverpoint", (Serializable) ulAdapter.getItem(position));
				}
				startActivity(intent);
			}

		});

		// A pull refresh reloads with the same pageIndex and pageSize and replaces the adapter, so
		// it refreshes page 0 rather than appending a next page.
		lv_pull.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadDatas(pageIndex, pageSize);
			}
		});
	}

	/**
	 * 加载列表数据，无数据时显示提示界面
	 */

	private void loadDatas(int pageIndex, int pageSize) {
		// The parameters shadow the fields of the same names, while longitude and latitude come
		// from the fields set by locationTo.
		GetDriverpointRequest request = new GetDriverpointRequest(longitude, latitude, "", pageIndex, pageSize);
		new Sender().send(request, new ResponseListener<DriverPointEntity>() {

			@Override
			public void onReceived(final BaseResultEntity<DriverPointEntity> result) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						// A null or empty list shows the no-data layout. Every outcome, including
						// errors, ends by dismissing the dialog and completing the pull refresh so
						// the list header resets.
						ArrayList<DriverPointEntity> dList = (ArrayList<DriverPointEntity>) result.getRespResult();
						if (!ValidateUtil.isNull(dList) && dList.size() > 0) {
							no_datas_layout.setVisibility(View.GONE);
							lv_pull.setVisibility(View.VISIBLE);
							ulAdapter = new UserListAdapter(dList, MainActivity.this);
							lv_pull.setAdapter(ulAdapter);
						} else {
							// 加载没有数据显示的提示界面
							no_datas_layout.setVisibility(View.VISIBLE);
							lv_pull.setVisibility(View.GONE);
						}
						if (dialog != null) {
							dialog.dismiss();
						}
						lv_pull.onRefreshComplete();
					}
				});
			}

			@Override
			public void onError(final Exception e, final HttpBaseRequest<?> request) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						lv_pull.onRefreshComplete();
						if (dialog != null) {
							dialog.dismiss();
						}
						no_datas_layout.setVisibility(View.VISIBLE);
						lv_pull.setVisibility(View.GONE);
					}
				});
			}
		});
	}
	
	/**
	 * 自动更新
	 */
	private void update() {
		// Clears the static flag first, so initMap will not start a second check even if this one
		// fails.
		dialog.setMessage("正在检测新版本...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		update = "false";
		
		try {
			// If the package lookup fails, versionCode keeps its default of 1, and that is what
			// the request sends.
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// 当前版本
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		PhoneVersionRequest request = new PhoneVersionRequest(versionCode + "", "android", "");
		new Sender().send(request, new ResponseListener<VersionUpdateEntity>() {

			@Override
			public void onReceived(BaseResultEntity<VersionUpdateEntity> result) {
				// Only the exact no-upgrade message skips the prompt; any other message is treated
				// as an upgrade offer and reads the single result entity.
				if (!result.getRespMessage().equals("最新客户端版本,不需升级")) {
					final VersionUpdateEntity entity = result.getRespSingResult();
					final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle("发现新版本，是否升级？");
					builder.setMessage(entity.getNote());
					builder.setCancelable(false);
					// 0为强制更新
					if (!ValidateUtil.isNull(entity.getUpgrade()) && entity.getUpgrade().equals("0")) {
						builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getClientUrl()));
								startActivity(intent);
							}
						});
						builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								//退出应用程序
								MainActivity.this.finish();
							}
						});
						// The builder is prepared on the callback's thread, but the progress
						// dialog is dismissed and the prompt shown inside MyPost.post.
						MyPost.post(new Runnable() {
							
							@Override
							public void run() {
								dialog.dismiss();
								builder.create().show();
							}
						});
						
					} else {
						MyPost.post(new Runnable() {
							
							@Override
							public void run() {
								dialog.dismiss();
								// On the optional path, "updateVersion" maps a server version code
								// to a skip flag. Ticking the box stores true and unticking stores
								// false; once it is true, that version is not offered again.
								final SharedPreferences sp = getSharedPreferences("updateVersion", Context.MODE_PRIVATE);
								if(!sp.getBoolean(entity.getVersionCode(), false)){
									View view = View.inflate(MainActivity.this, R.layout.update_dialog, null); 
									TextView tv = (TextView) view.findViewById(R.id.updateMessage);
									CheckBox cb = (CheckBox) view.findViewById(R.id.isUpdate);
									tv.setText(entity.getNote());
									cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									
										@Override
										public void onCheckedChanged(CompoundButton arg0,boolean checked) {
											if(checked){
												sp.edit().putBoolean(entity.getVersionCode(), true).commit();
											}else{
												sp.edit().putBoolean(entity.getVersionCode(), false).commit();
											}
										}
									});
									new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.UpdateDialog))
									.setTitle("发现新版本，是否升级？")
									.setView(view).setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getClientUrl()));
											startActivity(intent);
										}
									})
									.setNegativeButton("暂不升级", null)
									.create()
									.show();
								}
							}
						});
						
					}
				} else {
					MyPost.post(new Runnable() {
						
						@Override
						public void run() {
							dialog.dismiss();
						}
					});
					// The value from getMethod is stored as "phone", which the call button shows
					// and dials.
					userInfo.edit().putString("phone", result.getMethod()).commit();
				}
			}

			@Override
			public void onError(final Exception e, final HttpBaseRequest<?> request) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						// The error toast is kept in the shared toast field so onPause can cancel
						// it.
						toast = Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
						toast.show();
						// 关闭进度框
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Static, so the object outlives this activity instance; the worker thread in onActivityResult
	 * replaces it with the result of the access-token exchange.
	 */
	private static OAuthV1 oAuth;
	TAPI tAPI;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Bundle bundle;
		switch (requestCode) {
		// Only request code 1 with result code 1 starts a share, and the returned Intent must
		// carry an OAuthV1 under "oauth".
		case 1:
			switch (resultCode) {
			case 1:
				bundle = data.getExtras();
				oAuth = (OAuthV1) bundle.getSerializable("oauth");
				// The token exchange and the post are network calls, so they run on a new thread.
				// A failed exchange is only logged, and the post is still tried with the
				// unexchanged object.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							oAuth = OAuthV1Client.accessToken(oAuth);
						} catch (Exception e) {
							e.printStackTrace();
						}
						tAPI = new TAPI("1.0");
						try {
							// The share text comes from "shareContent" in the "user" preferences
							// and falls back to the share_text resource.
							String str = tAPI.add(oAuth, "json", userInfo.getString("shareContent", getResources().getString(R.string.share_text)), "127.0.0.1");
							Log.d("test", "str: " + str);
							MyPost.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception e) {
							MyPost.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
								}
							});

							e.printStackTrace();
						}
						// Runs after both success and failure, since each catch only reports and
						// does not return.
						tAPI.shutdownConnection();
					}
				}).start();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Places a "you are here" button inside the MapView, anchored to geo point p through
	 * MapView.LayoutParams.
	 */
	public void showView(GeoPoint p) {
		button_here = new Button(this);
		button_here.setGravity(Gravity.CENTER_HORIZONTAL);
		button_here.setText("您在这里");
		button_here.setTextColor(getResources().getColor(R.color.white));
		button_here.setBackgroundResource(R.drawable.btn_bg);
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, p, 81);
		// The child at index 3 is removed before the new button is inserted there, so repeated
		// fixes replace the marker instead of adding more buttons.
		if(map_view.getChildAt(3)!= null)
			map_view.removeViewAt(3);
		map_view.addView(button_here, 3, layoutParam);
	}

}
