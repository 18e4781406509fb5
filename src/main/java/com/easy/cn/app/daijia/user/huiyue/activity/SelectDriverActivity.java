/*
 * Collects the details for a driver order and submits it. A location client fills in the start
 * address and the coordinates, and two pickers set how many minutes ahead and how many people.
 * Confirming runs submit, which sends a CreateUserOrderRequest. When people is 1, the order
 * carries the coordinates and the "driverId" intent extra, and a WaitPopLayout is shown; when that
 * popup closes and holds a driver name, an alert names the driver. When people is more than 1, a
 * dialog confirms the order and then the activity finishes.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.CreateUserOrderRequest;
import com.easy.cn.app.daijia.user.huiyue.ui.ManySelectLayout;
import com.easy.cn.app.daijia.user.huiyue.ui.TopLayout;
import com.easy.cn.app.daijia.user.huiyue.ui.WaitPopLayout;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectDriverActivity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	private TextView comster_phone;
	private EditText start_address;
	private Button reach_date;
	private Button many_counts;
	private Button btn_sure;
	private TopLayout top_layout;
	/**
	 * Latitude and longitude are filled by the location listener on a valid fix and stay null
	 * until then. They are sent only in the single-person request.
	 */
	private String latitude;
	private String longitude;
	private ProgressDialog dialog;
	private WaitPopLayout waitPopLayout;

	/**
	 * A value of 1 selects the single-person request path in submit unless the picker chooses
	 * more.
	 */
	private int people = 1;
	/**
	 * Minutes from now for the pickup time; submit adds it to the current time.
	 */
	private int time = 30;
	public Vibrator mVibrator01;

	public LocationClient mLocationClient = null;
	private MyLocationListenner listener = new MyLocationListenner();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_driver);

		comster_phone = (TextView) findViewById(R.id.comster_phone);
		start_address = (EditText) findViewById(R.id.start_address);
		reach_date = (Button) findViewById(R.id.reach_date);
		many_counts = (Button) findViewById(R.id.many_counts);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		top_layout = (TopLayout) findViewById(R.id.top_layout);
		top_layout.setLeftButtonGone(View.GONE);

		// The listener and options are set before start() so the first fix reaches the listener
		// with these settings.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(listener);
		mLocationClient.setLocOption(setLocationOption());
		mLocationClient.requestLocation();
		mLocationClient.start();

		// The stored address shows first; the listener replaces it with the located address string
		// once a valid fix arrives.
		start_address.setText(getAddress());
		comster_phone.setText(getUserPhone());

		reach_date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<String> itemList = new ArrayList<String>();
				String[] times = getResources().getStringArray(R.array.start_time);

				for (int i = 0; i < times.length; i++) {
					itemList.add(times[i]);
				}

				ManySelectLayout timeLayout = new ManySelectLayout(
						SelectDriverActivity.this, itemList, "");
				timeLayout.setBack(new ManySelectLayout.CallBack() {
					public void back(String text) {
						if (!ValidateUtil.isNull(text)) {
							// Integer.parseInt throws NumberFormatException on non-numeric text,
							// so the picker must return plain numbers. Choosing "30" sets time to
							// 30 and the label to "30分钟后".
							time = Integer.parseInt(text);
							reach_date.setText(text + "分钟后");
						}
					}
				});
				timeLayout.show();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Read once at click time and captured as final, so the confirm callback submits
				// the text as it was when tapped.
				final String address = start_address.getText().toString();
				if (ValidateUtil.isNull(address))
					showToast(R.string.start_address_hint);
				else
					showDialog("温馨提示", "确认提交订单?",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									submit(address);
								}
							});
			}
		});
		many_counts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<String> peopleList = new ArrayList<String>();
				String[] counts = getResources().getStringArray(R.array.select_people);

				for (int i = 0; i < counts.length; i++) {
					peopleList.add(counts[i]);
				}

				ManySelectLayout peopleLayout = new ManySelectLayout(
						SelectDriverActivity.this, peopleList, "人");
				peopleLayout.setBack(new ManySelectLayout.CallBack() {
					public void back(String text) {
						if (!ValidateUtil.isNull(text)) {
							// Any value above 1 switches submit to the request without coordinates
							// or driver id.
							people = Integer.parseInt(text);
							many_counts.setText(text + "人");
						}
					}
				});
				peopleLayout.show();
			}
		});
	}

	protected void onDestroy() {
		// 离开页面时停止定位
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * Builds the client options: GPS on, full address type, up to 10 POIs, cache disabled.
	 */
	public LocationClientOption setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setOpenGps(true);

		option.setAddrType("all");
		option.setPriority(2);
		option.setPoiNumber(10);
		option.disableCache(true);
		return option;
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		}
	}

	private void submit(String address) {
		dialog = showDialog();
		dialog.show();

		// The pattern joins date and time with an underscore, to the minute.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
		Date date = new Date();
		String datetime = "";
		// Date normalizes overflowing minutes, so at 10:50 with time 30 the result is 11:20. When
		// time is not positive, datetime stays empty.
		if (time > 0) {
			date.setMinutes(date.getMinutes() + time);
			datetime = sdf.format(date);
		}
		CreateUserOrderRequest request;
		// Multi-person orders omit coordinates and driver. Single-person orders pass latitude and
		// longitude, which may still be null without a fix, plus the "driverId" intent extra.
		if (people > 1)
			request = new CreateUserOrderRequest(getUserPhone(), datetime,
					String.valueOf(people), address, getAddressId(),
					getPhoneImei(), "");
		else {
			String driverId = getIntent().getStringExtra("driverId");
			request = new CreateUserOrderRequest(getUserPhone(), datetime,
					String.valueOf(people), address, latitude,
					longitude, getAddressId(), getPhoneImei(), driverId, "");
		}

		new Sender().send(request, new ResponseListener<BaseEntity>() {
			public void onReceived(final BaseResultEntity<BaseEntity> result) {
				MyPost.post(new Runnable() {
					public void run() {
						// Chooses the reply UI using people as it is when the response arrives.
						if (people > 1) {
							showDialog("温馨提示",
									"订单已分配，司机接到单后会及时与您联系，请稍等片刻!",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
										}
									});
						} else {
							waitPopLayout = new WaitPopLayout(SelectDriverActivity.this);
							waitPopLayout.setOnDismissListener(SelectDriverActivity.this);
							waitPopLayout.show();
							// The response's method value is handed to the popup's progress
							// display.
							waitPopLayout.showProgress(result.getMethod());
						}

						dialog.dismiss();
					}
				});
			}

			public void onError(final Exception e, HttpBaseRequest<?> request) {
				MyPost.post(new Runnable() {
					public void run() {
						// Messages containing any of these three substrings get a hint to enter
						// the start address by hand; other messages are shown unchanged.
						if (e.getMessage().contains("数据错误")
								|| e.getMessage().contains("format")
								|| e.getMessage().contains("将截取")) {
							showToast("未能正确定位您当前位置，请输入正确的出发地址");
						} else {
							showToast(e.getMessage());
						}
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Registered as the WaitPopLayout dismiss listener in submit. The alert appears only if the
	 * popup ended with a non-empty driver name.
	 */
	public void onDismiss() {
		if (waitPopLayout != null
				&& !ValidateUtil.isNull(waitPopLayout.getDriverName()))
			showAlertDialog("代驾员" + waitPopLayout.getDriverName()
					+ "已经接单!", "");
	}

	/**
	 * Both buttons close the dialog; AlertDialog buttons dismiss it even with an empty handler.
	 */
	private void showAlertDialog(String content, String callPhone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);

		builder.setTitle("温馨提示");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	public class NotifyLister extends BDNotifyListener {
		public void onNotify(BDLocation mlocation, float distance) {
			mVibrator01.vibrate(500);
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		/**
		 * A fix counts as valid when the latitude string is not empty and does not equal
		 * Double.MIN_VALUE's text form. Otherwise a new fix is requested, and the address and
		 * coordinates keep their previous values.
		 */
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Double lat = location.getLatitude();
				if (!ValidateUtil.isNull(lat.toString())
						&& !lat.toString().equals("4.9E-324")) {
					start_address.setText(location.getAddrStr());
					// The coordinates are stored as strings because the order request takes them
					// that way.
					latitude = "" + location.getLatitude();
					longitude = location.getLongitude() + "";
				} else {
					mLocationClient.requestLocation();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
