/*
 * Shows the user's name, phone, balance and registration date, first from the base-class getters,
 * then refreshed from the server. loadDatas sends GetUserInfoRequest keyed by the stored phone
 * number. A non-null reply is saved into preferences field by field, then showInfo redraws. A null
 * result leaves the old values on screen. Errors only toast.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.entity.UserEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.GetUserInfoRequest;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity {

	private TextView user_name;
	private TextView user_phonenumber;
	private TextView user_balance;
	private TextView reg_date;
	private ProgressDialog dialog;
	private SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);

		user_name = (TextView) findViewById(R.id.user_name);
		user_phonenumber = (TextView) findViewById(R.id.user_phonenumber);
		user_balance = (TextView) findViewById(R.id.user_balance);
		reg_date = (TextView) findViewById(R.id.reg_date);
		userInfo = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// showInfo runs before the request, so saved values show while the refresh is pending.
		showInfo();
		loadDatas();
	}

	/**
	 * 显示保存的用户信息
	 */
	private void showInfo() {
		user_name.setText(getUserName());
		user_phonenumber.setText(getUserPhone());
		user_balance.setText(getUserBalance());
		reg_date.setText(getCreateDate());
	}

	/**
	 * 获取最新的用户信息
	 */
	private void loadDatas() {
		dialog = showDialog();
		dialog.show();
		GetUserInfoRequest request = new GetUserInfoRequest(getUserPhone(), "");
		new Sender().send(request, new ResponseListener<UserEntity>() {

			@Override
			public void onReceived(final BaseResultEntity<UserEntity> result) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						// A missing single result becomes null, and for a non-String object isNull
						// only tests for null.
						UserEntity entity = result.getRespSingResult();
						if (!ValidateUtil.isNull(entity)) {
							// Each field is its own edit and commit, so three synchronous disk
							// writes happen on the main thread.
							userInfo.edit().putString(USER_NAME, entity.getUserName()).commit();
							userInfo.edit().putString(USERBALANCE, entity.getBalance()).commit();
							userInfo.edit().putString(CREATEDATE, entity.getCreateDate()).commit();
							// Redraws the whole screen after saving, so the phone shown also comes
							// from the getter.
							showInfo();
						}
					}
				});
			}

			@Override
			public void onError(final Exception e, HttpBaseRequest<?> request) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						showToast(e.getMessage());
					}
				});
			}
		});
	}
}
