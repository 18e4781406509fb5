/*
 * Builds the order form for booking on behalf of several people. The start address is filled from
 * the stored address and then from Baidu location fixes. Two pickers built from string arrays set
 * the minutes until pickup and the headcount. After the user confirms, a CreateUserOrderRequest is
 * sent through Sender. The fields time and people carry the picker choices into submit, and the
 * progress dialog field links submit to its network callbacks. The location client is started in
 * onCreate and stopped in onDestroy.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 
 * 整站代叫
 * 
 * 
 */
public class ManyPeopleActivity extends BaseActivity implements View.OnClickListener {
	private TextView comster_phone;
	private EditText start_address;
	private Button reach_date, many_counts;
	private Button btn_sure;
	private TopLayout top_layout;
	private ProgressDialog dialog;
	/**
	 * Headcount sent with the order as a string. It starts at 1 and changes only when the picker
	 * returns a non-empty choice.
	 */
	private int people = 1;
	/**
	 * Minutes from now until pickup, 30 until the user picks. submit turns this into a timestamp
	 * only when it is positive.
	 */
	private int time = 30;
	public LocationClient mLocationClient = null;
	public Vibrator mVibrator01;
	/**
	 * Created at field initialization, so it already exists when onCreate registers it with the
	 * location client.
	 */
	private MyLocationListenner listener = new MyLocationListenner();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.many_people);

		comster_phone = (TextView) findViewById(R.id.comster_phone);
		start_address = (EditText) findViewById(R.id.start_address);
		reach_date = (Button) findViewById(R.id.reach_date);
		many_counts = (Button) findViewById(R.id.many_counts);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		top_layout = (TopLayout) findViewById(R.id.top_layout);
		top_layout.setLeftButtonGone(View.GONE);

		// Registers the listener and options before starting the client, so every fix reaches
		// onReceiveLocation, which overwrites the address field.
		mLocationClient = new LocationClient(ManyPeopleActivity.this);
		mLocationClient.registerLocationListener(listener);
		mLocationClient.setLocOption(setLocationOption());
		mLocationClient.requestLocation();
		mLocationClient.start();
		// Shows the saved address at once. A later location fix replaces whatever is in the field,
		// including text the user has typed.
		start_address.setText(getAddress());

		comster_phone.setText(getUserPhone());
		reach_date.setOnClickListener(ManyPeopleActivity.this);
		btn_sure.setOnClickListener(ManyPeopleActivity.this);
		many_counts.setOnClickListener(ManyPeopleActivity.this);
	}

	@Override
	protected void onDestroy() {
		// 离开页面时停止定位
		mLocationClient.stop();
		super.onDestroy();
	}

	/***
	 * 配置定位SDK的选项，如打开GPS，设置所需返回的地址等。
	 */
	public LocationClientOption setLocationOption() {
		// Asks for GPS, a full address string ("all"), up to 10 POIs and no cached result, so each
		// fix is fresh.
		LocationClientOption mOption = new LocationClientOption();
		mOption.setServiceName("com.baidu.location.service_v2.9");
		mOption.setPoiExtraInfo(true);
		mOption.setOpenGps(true); // 打开GPS
		mOption.setAddrType("all");
		mOption.setPriority(2);
		mOption.setPoiNumber(10);
		mOption.disableCache(true);
		return mOption;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case (R.id.reach_date):
			List<String> timeList = new ArrayList<String>();
			// The string array is copied into a List because that is what ManySelectLayout takes.
			String[] times = getResources().getStringArray(R.array.start_time);
			for (int i = 0; i < times.length; i++) {
				timeList.add(times[i]);
			}
			ManySelectLayout selectTime = new ManySelectLayout(
					ManyPeopleActivity.this, timeList, "");
			selectTime.setBack(new ManySelectLayout.CallBack() {

				@Override
				public void back(String s) {
					// An empty choice leaves time and the label unchanged. Integer.parseInt throws
					// on non-numeric text, so every entry in the start_time array must be a plain
					// integer.
					if (!ValidateUtil.isNull(s)) {
						time = Integer.parseInt(s);
						reach_date.setText(s + "分钟后");
					}

				}
			});
			selectTime.show();
			break;
		case (R.id.many_counts):
			List<String> peopleList = new ArrayList<String>();
			String[] counts = getResources().getStringArray(
					R.array.select_people);
			for (int i = 0; i < counts.length; i++) {
				peopleList.add(counts[i]);
			}
			ManySelectLayout selectPeople = new ManySelectLayout(
					ManyPeopleActivity.this, peopleList, "人");
			selectPeople.setBack(new ManySelectLayout.CallBack() {

				@Override
				public void back(String s) {
					// Same rule as the time picker: each select_people entry must parse as an
					// integer.
					if (!ValidateUtil.isNull(s)) {
						people = Integer.parseInt(s);
						many_counts.setText(s + "人");
					}

				}
			});
			selectPeople.show();
			break;
		case (R.id.btn_sure):
			// Read when the button is pressed and made final so the confirm dialog's listener can
			// pass it to submit.
			final String address = start_address.getText().toString();
			if (ValidateUtil.isNull(address)) {
				showToast(R.string.start_address_hint);
			} else {
				showDialog("温馨提示", "确认创建订单?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						submit(address);
					}
				});
			}

			break;
		}
	}

	private void submit(final String address) {
		// Kept in the field so that both network callbacks can dismiss it.
		dialog = showDialog();
		dialog.show();
		// The underscore between the date and the time is part of the format sent to the server.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
		Date date = new Date();
		// If time is zero or negative, the request carries this empty string instead of a
		// timestamp.
		String datetime = "";
		if (time > 0) {
			// Date.setMinutes rolls overflow into hours. For example, at 10:50 with time 30,
			// minutes is 80, which gives 11:20.
			int minutes = date.getMinutes() + time;
			date.setMinutes(minutes);
			datetime = sdf.format(date);
		}
		// Arguments in order: user phone, pickup time, headcount as text, address, address id,
		// device IMEI, and an empty final value.
		CreateUserOrderRequest request = new CreateUserOrderRequest(
				getUserPhone(), datetime, people + "", address,
				getAddressId(), getPhoneImei(), "");
		Sender send = new Sender();
		send.send(request, new ResponseListener<BaseEntity>() {

			@Override
			public void onReceived(
					BaseResultEntity<BaseEntity> baseResultEntity) {
				// The dialog work is wrapped in a Runnable for MyPost.post rather than run
				// directly inside the network callback.
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						// The success dialog appears for any received result; baseResultEntity is
						// not inspected.
						dialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ManyPeopleActivity.this);
						builder.setTitle("温馨提示");
						builder.setMessage("您已成功下单！");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										arg0.dismiss();
									}
								});

						builder.create().show();
					}
				});

			}

			@Override
			public void onError(final Exception e,
					HttpBaseRequest<?> baseRequest) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						// The toast text is the exception's message.
						showToast(e.getMessage());
						dialog.dismiss();
					}
				});
			}
		});
	}

	/***
	 * 监听函数，有新位置的时候，把地址显示到出发地输入框中
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, and no new request is made.
			if (location == null)
				return;
			Double latitude = location.getLatitude();
			// When the latitude text is empty or matches this literal, the listener asks for
			// another fix and leaves the address field untouched.
			if (ValidateUtil.isNull(latitude.toString())
					|| latitude.toString().equals("4.9E-324")) {
				mLocationClient.requestLocation();
			} else {
				start_address.setText(location.getAddrStr());
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 位置提醒监听，触发时震动
	 */
	public class NotifyLister extends BDNotifyListener {
		@Override
		public void onNotify(BDLocation mlocation, float distance) {
			// Vibrates for 500 milliseconds each time the notify callback fires.
			mVibrator01.vibrate(500);
		}
	}
}
