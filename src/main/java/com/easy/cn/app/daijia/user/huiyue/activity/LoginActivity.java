/*
 * Logs a user in with a phone number and an SMS code. The code button checks the number and sends
 * RegisterCodeRequest; after a reply, a 60-second TimeCount locks the button and counts down on
 * its label. The login button sends UserLoginRequest, stores the returned user fields and isLogin
 * in the "user" preferences, then routes by the "more" extra and finishes. The shared dialog is
 * shown before each request and dismissed in both the reply and error callbacks, all inside
 * MyPost.post.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.entity.RegisterCodeEntity;
import com.easy.cn.app.daijia.user.huiyue.entity.UserEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.RegisterCodeRequest;
import com.easy.cn.app.daijia.user.huiyue.request.UserLoginRequest;
import com.easy.cn.app.daijia.user.huiyue.ui.TopLayout;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText user_name;
	private EditText check_code;
	private Button btn_login;
	private Button btn_checkcode;
	private TopLayout top_layout;
	private TimeCount time;
	private SharedPreferences userInfo;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		// Counts 60,000 ms in 1,000 ms ticks; it is created once and restarted by each code reply,
		// so it must exist before any click.
		time = new TimeCount(60000, 1000);
		btn_login.setOnClickListener(this);
		btn_checkcode.setOnClickListener(this);
	}

	private void initView() {
		user_name = (EditText) findViewById(R.id.user_name);
		check_code = (EditText) findViewById(R.id.check_code);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_checkcode = (Button) findViewById(R.id.btn_checkcode);
		top_layout = (TopLayout) findViewById(R.id.top_layout);
		top_layout.setLeftButtonGone(View.GONE);
		// Kept in a field so that both request callbacks dismiss the same dialog that was shown
		// before sending.
		dialog = ProgressDialog.showDialog(this);
		// Private "user" preferences, which a successful login writes into.
		userInfo = getSharedPreferences("user", Context.MODE_PRIVATE);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read in onResume rather than onCreate, so that an intent delivered through onNewIntent
		// also updates the title.
		String flag = getIntent().getStringExtra("more");

		if (!ValidateUtil.isNull(flag)) {
			top_layout.setTitle("用户登录");
		}

	}

	@Override
	protected void onDestroy() {
		// 离开页面时停止倒计时
		time.cancel();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Without this, getIntent would keep returning the first intent, and every "more" check
		// would read old extras.
		setIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;

		case R.id.btn_checkcode:

			String phone = user_name.getText().toString();

			// An empty number shows a toast and stops; otherwise isMobileNO decides whether a code
			// is requested.
			if (ValidateUtil.isNull(phone)) {
				showToast("请输入手机号");

				return;
			} else {
				if (isMobileNO(phone)) {
					getCheckCode(phone);
				} else {
					showToast("请输入正确手机号..");
				}
			}

			break;
		case R.id.btn_login:

			String name = user_name.getText().toString();
			String code = check_code.getText().toString();

			// Only emptiness is checked here; the number format is checked only before a code is
			// requested.
			if (ValidateUtil.isNull(name)) {
				showToast("请输入手机号");
			} else if (ValidateUtil.isNull(code)) {
				showToast("请输入验证码");
			} else {
				login(name, code);

			}
			break;
		default:

			break;
		}

	}

	/**
	 * 登录
	 */
	private void login(String user_name, String check_code) {

		dialog.show();

		UserLoginRequest request = new UserLoginRequest(user_name, check_code, "");

		new Sender().send(request, new ResponseListener<UserEntity>() {

			@Override
			public void onReceived(final BaseResultEntity<UserEntity> result) {

				MyPost.post(new Runnable() {

					@Override
					public void run() {

						dialog.dismiss();

						// Only the first entry of the result list is used.
						UserEntity entity = result.getRespResult().get(0);

						if (!ValidateUtil.isNull(entity)) {
							showToast("登录成功..");

							// Each value is written and committed in its own edit, one after
							// another.
							userInfo.edit().putString("userId", entity.getUserID()).commit();
							userInfo.edit().putString("userName", entity.getUserName()).commit();
							userInfo.edit().putString("userPhone", entity.getPhoneNumber()).commit();
							userInfo.edit().putBoolean("isLogin", true).commit();

							userInfo.edit().putString("integral", entity.getIntegral()).commit();
							userInfo.edit().putString("userIntegral", entity.getUserIntegral()).commit();

							userInfo.edit().putString("createDate", entity.getCreateDate())
									.commit();

							userInfo.edit().putString("userBalance",entity.getBalance()).commit();

							String flag = getIntent().getStringExtra("more");
							
							if (!ValidateUtil.isNull(flag)) {

								// If "more" equals driver, the result goes back to the caller with
								// RESULT_OK. Any other non-empty value opens HomeActivity with
								// FlagActivity set, which makes it show the PAGE_4 tab. With no
								// "more" extra, the activity simply closes.
								if (getIntent().getStringExtra("more").equals("driver")) {
									Intent intent = new Intent(LoginActivity.this,
											DriverPointDetailActivity.class);
									setResult(Activity.RESULT_OK, intent);
									finish();
								} else {
									Intent intent = new Intent(LoginActivity.this,
											HomeActivity.class);
									intent.putExtra("FlagActivity", "FlagActivity");
									startActivity(intent);
								}
							}

							// Runs on every path that has an entity, including after the driver
							// branch has already called finish.
							finish();
						} else {
							showToast("服务器异常，稍后再试");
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

	/**
	 * 获取验证码
	 * */
	public void getCheckCode(String phone) {

		dialog.show();
		RegisterCodeRequest request = new RegisterCodeRequest(phone, "");
		new Sender().send(request, new ResponseListener<RegisterCodeEntity>() {

			@Override
			public void onReceived(final BaseResultEntity<RegisterCodeEntity> result) {

				MyPost.post(new Runnable() {

					@Override
					public void run() {

						dialog.dismiss();
						showToast("验证码已发送，请注意查收短信并输入.");
						// Started only after a server reply, so a failed request leaves the button
						// clickable.
						time.start();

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

	/**
	 * 时间控件
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button after 60 s; onTick only cleared clickable, so setting it again
			// here is what allows clicks again.
			btn_checkcode.setText("重获验证码");
			btn_checkcode.setBackgroundResource(R.drawable.btn_checkcode);
			btn_checkcode.setClickable(true);
			btn_checkcode.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_checkcode.setClickable(false);
			// Integer division truncates, so 59,400 ms remaining shows as 59秒.
			btn_checkcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
