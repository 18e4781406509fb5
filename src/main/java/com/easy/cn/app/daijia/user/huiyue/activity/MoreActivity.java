/*
 * Shows the "more" menu as a list of maps, each with an icon, a text, a jump key and sometimes a
 * value. A tap on a row is routed by its jump key to another screen, a dialog or the update check.
 * The "user" SharedPreferences hold the isLogin flag, which controls the logout button and gates
 * the user-info and order rows. The update check sends the installed versionCode in a
 * PhoneVersionRequest and handles three outcomes: already up to date, a forced-upgrade dialog, or
 * an optional dialog with a "don't remind me" checkbox stored per version in "updateVersion". A
 * single progress dialog field is shared by the update flow and its callbacks.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.adapter.MoreAdapter;
import com.easy.cn.app.daijia.user.huiyue.entity.VersionUpdateEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.PhoneVersionRequest;
import com.easy.cn.app.daijia.user.huiyue.ui.TopLayout;
import com.easy.cn.app.daijia.user.huiyue.util.MyPost;
import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 更多
 * 
 */
public class MoreActivity extends BaseActivity {
	private ListView more_list;
	/**
	 * Filled once by setData before the adapter is built. Only the update and contact rows carry a
	 * "value" entry.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private TopLayout top_layout;
	private Button btn_logout;
	/**
	 * Created in onCreate, so update() may only run after onCreate. The check reuses it by
	 * changing its message.
	 */
	private ProgressDialog dialog;
	private SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		more_list = (ListView) findViewById(R.id.more_list);
		top_layout = (TopLayout) findViewById(R.id.top_layout);
		top_layout.setLeftButtonGone(View.GONE);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		// The logout button is shown only when the user is logged in.
		if (!getIsLogin()) {
			btn_logout.setVisibility(View.GONE);
		} else {
			btn_logout.setVisibility(View.VISIBLE);
		}
		dialog = showDialog();
		userInfo = getSharedPreferences("user", MODE_PRIVATE);
		// Must run before the adapter is created, or the list starts empty.
		setData();

		MoreAdapter adapter = new MoreAdapter(data, MoreActivity.this);
		more_list.setAdapter(adapter);
		/*** 注销登陆 **/
		btn_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the isLogin flag is cleared. Other keys in "user", such as "phone", stay as
				// they are.
				userInfo.edit().putBoolean("isLogin", false).commit();
				btn_logout.setVisibility(View.GONE);
			}
		});
		more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row comes from setData and has a "jump" entry, so toString here is always
				// called on a non-null value.
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				String jump = map.get("jump").toString();
				if (!ValidateUtil.isNull(jump)) {
					// These strings must match the jump values in setData exactly. A row with any
					// other jump does nothing when tapped.
					if (jump.equals("feedback")) {
						Intent suggestion = new Intent(MoreActivity.this,
								SuggestionActivity.class);
						startActivity(suggestion);
						
					} else if (jump.equals("update")) {
						try {
							update();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					} else if (jump.equals("about")) {
						about();
					} else if (jump.equals("contact")) {
						contact();
					} else if (jump.equals("xieyi")) {
						xieyi();
					} else if (jump.equals("userinfo")) {
						// The userinfo and myorder rows need a login. Without one, a confirm
						// dialog offers to open LoginActivity with a "more" extra.
						if (getIsLogin()) {
							Intent showUserInfo = new Intent(MoreActivity.this,
									UserInfoActivity.class);
							startActivity(showUserInfo);
						} else {
							showDialog(
									"温馨提示",
									"您还没有登陆，是否立即登陆",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											Intent intent = new Intent(
													MoreActivity.this,
													LoginActivity.class);
											intent.putExtra("more", "Dasdf");
											startActivity(intent);
										}
									});
						}
					} else if (jump.equals("myorder")) {
						if (getIsLogin()) {
							myorder();
						} else {
							showDialog(
									"温馨提示",
									"您还没有登陆，是否立即登陆",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											Intent intent = new Intent(
													MoreActivity.this,
													LoginActivity.class);
											intent.putExtra("more", "Dasdf");
											startActivity(intent);
										}
									});
						}
					}
				}

			}
		});
	}

	private void xieyi() {
		Intent intent = new Intent(MoreActivity.this,
				DaijiaAgreementActivity.class);
		// The extra is the string "true", not a boolean.
		intent.putExtra("activity", "true");
		startActivity(intent);
	}

	private void myorder() {
		Intent intent = new Intent(MoreActivity.this, ConsumptionActivity.class);
		startActivity(intent);
	}

	private void contact() {// 联系我们
		AlertDialog.Builder dialog = new AlertDialog.Builder(MoreActivity.this);
		dialog.setTitle("温馨提示");
		// The same getPhone value is shown in the prompt and dialed. ACTION_CALL places the call
		// directly rather than opening the dialer, which on Android needs the CALL_PHONE
		// permission.
		dialog.setMessage("是否拨打 " + getPhone() + "?");
		dialog.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + getPhone()));
						startActivity(intent);
					}
				});
		// A null listener means the cancel button just closes the dialog.
		dialog.setNegativeButton(R.string.account_cancel, null);
		dialog.show();
	}

	private void about() {// 关于我们
		AlertDialog.Builder dialog = new AlertDialog.Builder(MoreActivity.this);
		dialog.setMessage("暂未开发，敬请期待");
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

		dialog.show();
	}

	private void update() throws PackageManager.NameNotFoundException {
		// The message is set before show, so the shared dialog does not display its previous text.
		dialog.setMessage("正在检测新版本...");
		dialog.show();
		PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),
				PackageManager.GET_CONFIGURATIONS);
		// The numeric versionCode is sent as text, together with the platform name "android".
		PhoneVersionRequest request = new PhoneVersionRequest(pinfo.versionCode
				+ "", "android", "");
		Sender send = new Sender();
		send.send(request, new ResponseListener<VersionUpdateEntity>() {

			@Override
			public void onReceived(
					BaseResultEntity<VersionUpdateEntity> baseResultEntity) {
				final String msg = baseResultEntity.getRespMessage();
				// Up to date is detected only by an exact match on the server's message text. Any
				// other message is treated as an update being available.
				if (msg.equals("最新客户端版本,不需升级")) {
					// The value returned by getMethod is stored under "phone" in the user
					// preferences.
					userInfo.edit()
							.putString("phone", baseResultEntity.getMethod())
							.commit();
					MyPost.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							showToast(msg);
						}
					});
				} else {
					// The entity's upgrade field picks the flow. A non-empty value builds a dialog
					// that cannot be cancelled, and an empty value goes to the optional dialog
					// further down.
					final VersionUpdateEntity entity = baseResultEntity
							.getRespSingResult();
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							MoreActivity.this);
					builder.setTitle("发现新版本，是否升级？");
					builder.setMessage(entity.getNote());
					builder.setCancelable(false);
					// Upgrade "0" adds a button that opens the client URL. Any other non-empty
					// value shows only the exit button, so the user has to leave this screen.
					if (!ValidateUtil.isNull(entity.getUpgrade())) {
						if (entity.getUpgrade().equals("0")) {// 立即升级
							builder.setPositiveButton("立即升级",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(entity
																	.getClientUrl()));
											startActivity(intent);
										}
									});
						}
						builder.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
										// Exiting closes this activity, not only the dialog.
										finish();
									}
								});
						// The builder is prepared in the callback, but the progress dialog is
						// dismissed and the new dialog shown inside the posted Runnable.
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
								// 读取保存的配置文件
								final SharedPreferences sp = getSharedPreferences(
										"updateVersion", MODE_PRIVATE);
								// The default is false, so a version code never seen before always
								// shows the dialog. For example, if version code 5 was saved as
								// true earlier, the dialog is skipped for 5 but shown for 6.
								boolean b = sp.getBoolean(
										entity.getVersionCode(), false);
								// 判断是否存在这个不在提醒的版本号，如果不存在就弹出更新框
								if (!b) {
									// 自定义一个diaglog布局
									View view = View.inflate(
											MoreActivity.this,
											R.layout.update_dialog, null);
									// 获取实例
									final TextView tv = (TextView) view
											.findViewById(R.id.updateMessage);
									// Each toggle writes to "updateVersion" at once, so ticking
									// and then unticking leaves false. The choice is kept
									// whichever button the user then presses.
									final CheckBox cb = (CheckBox) view
											.findViewById(R.id.isUpdate);
									// 设置描述
									tv.setText(entity.getNote());
									// 设置监听器
									cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
										// 复选框选中状态
										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											// 如果选中，不再提示这个复选框的布尔值为true
											if (isChecked) {
												// 把是否选中的布尔值保存到配置文件
												sp.edit()
														.putBoolean(
																entity.getVersionCode(),
																true).commit();
											} else {
												sp.edit()
														.putBoolean(
																entity.getVersionCode(),
																false).commit();
											}
										}
									});

									// Uses the UpdateDialog style through a ContextThemeWrapper.
									// Unlike the forced dialog it can be cancelled, and "暂不升级" has
									// no listener, so it only closes.
									new AlertDialog.Builder(
											new ContextThemeWrapper(
													MoreActivity.this,
													R.style.UpdateDialog))
											.setTitle("发现新版本，是否升级？")
											.setView(view)
											.setPositiveButton(
													"立即升级",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent intent = new Intent(
																	Intent.ACTION_VIEW,
																	Uri.parse(entity
																			.getClientUrl()));
															startActivity(intent);
														}
													})
											.setNegativeButton("暂不升级", null)
											.create().show();

								}
							}
						});
					}
				}

			}

			@Override
			public void onError(final Exception e,
					HttpBaseRequest<?> baseRequest) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						// On failure the exception message is shown as a toast, and the progress
						// dialog is dismissed.
						showToast(e.getMessage());
						dialog.dismiss();
					}
				});
			}
		});

	}

	/**
	 * Rows appear in the order added: user info, my orders, feedback, update check, contact, service agreement.
	 */
	private void setData() {
		Map<String, Object> userInfoMap = new HashMap<String, Object>();
		userInfoMap.put("icon", R.drawable.about_us);
		userInfoMap.put("text", getResources().getString(R.string.user_info));
		userInfoMap.put("jump", "userinfo");
		data.add(userInfoMap);
		Map<String, Object> orderMap = new HashMap<String, Object>();
		orderMap.put("icon", R.drawable.info);
		orderMap.put("text", getResources().getString(R.string.my_order));
		orderMap.put("jump", "myorder");
		data.add(orderMap);
		Map<String, Object> feedbackMap = new HashMap<String, Object>();
		feedbackMap.put("icon", R.drawable.feedback);
		feedbackMap.put("text", getResources().getString(R.string.feedback));
		feedbackMap.put("jump", "feedback");
		data.add(feedbackMap);
		// If the package lookup fails, the update row shows "1.0".
		String version = "1.0";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Map<String, Object> updateMap = new HashMap<String, Object>();
		updateMap.put("icon", R.drawable.check_update);
		updateMap.put("text", getResources().getString(R.string.check_update));
		updateMap.put("jump", "update");
		updateMap.put("value", version);
		data.add(updateMap);
		Map<String, Object> contactMap = new HashMap<String, Object>();
		contactMap.put("icon", R.drawable.contact_us);
		contactMap.put("text", getResources().getString(R.string.contact_us));
		contactMap.put("jump", "contact");
		// This fixed literal is the text shown on the contact row. Dialing in contact() uses
		// getPhone() instead.
		contactMap.put("value", "400-0000000");
		data.add(contactMap);
		Map<String, Object> agreementMap = new HashMap<String, Object>();
		agreementMap.put("icon", R.drawable.info);
		agreementMap.put("text", getResources().getString(R.string.daijia_xieyi));
		agreementMap.put("jump", "xieyi");
		data.add(agreementMap);
	}
}
