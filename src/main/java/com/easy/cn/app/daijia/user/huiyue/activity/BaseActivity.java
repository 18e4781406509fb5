/*
 * Base screen for the app's activities. onCreate opens two private SharedPreferences files: "user"
 * holds account and city data, and "help" holds only the IS_HELP flag. The getters read from these
 * files and return fixed defaults when a key is missing. Subclasses must call super.onCreate
 * before using any getter, because both preference fields are assigned there. The class also
 * bundles toasts, progress and confirm dialogs, a mobile-number check and the device IMEI lookup.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.Toast;

import com.easy.cn.app.daijia.user.huiyue.util.ProgressDialog;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: BaseActivity
 * @Inferface: 页面基类
 * 
 */
public class BaseActivity extends Activity {

	public static final String PREFERENCES_NAME = "user";// 存储用户信息相关的
	public static final String PREFERENCES_HELP = "help";// 存储使用方向相关的

	/**
	 * Static, so every instance and the static getIsLogin share it. Each onCreate reassigns it to
	 * the same "user" file.
	 */
	private static SharedPreferences userInfo;
	private SharedPreferences help;
	
	public final static String IS_LOGIN = "isLogin";
	public final static String PHONE = "phone";
	public final static String USERBALANCE = "userBalance";
	public final static String CREATEDATE="createDate";
	public final static String USER_PHONE="userPhone";
	public final static String USER_ID="userId";
	public final static String USER_NAME="userName";
	public final static String INTEGRAL="integral";
	public final static String USERINTEGRAL="userIntegral";
	public final static String SHARECONTENT="shareContent";
	public static final String SMSCONTENT = "smsContent";
	public final static String IMAGE_CACHE = "imgCache";
	public final static String IS_HELP = "isHelp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before getIsLogin or any getter is called, since userInfo and help are null
		// until this point.
		userInfo = this.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		help = this.getSharedPreferences(PREFERENCES_HELP, Context.MODE_PRIVATE);
	}
	
	/**
	 * 
	 * @Title: GetUserPhone
	 * @Description: 获取用户手机号
	 */
	public String getUserPhone() {
		return userInfo.getString(USER_PHONE, "");
	}
	
	/**
	 * 
	 * @Title: GetAddress
	 * @Description: 获取用户地址
	 */
	public String getAddress() {
		return userInfo.getString("address","");
	}
	/**
	 * 
	 * @Title: GetUserBalance
	 * @Description: 获取用户代金券余额
	 */
	public String getUserBalance() {
		return userInfo.getString(USERBALANCE, "");
	}
	
	/**
	 * 
	 * @Title: getShareContent
	 * @Description: 获取分享内容
	 */
	public String getShareContent() {
		return userInfo.getString(SHARECONTENT, "");
	}
	/**
	 * 
	 * @Title: GetCreateDate
	 * @Description: 获取用户注册时间
	 */
	public String getCreateDate() {
		return userInfo.getString(CREATEDATE, "");
	}
	
	/**
	 * 
	 * @Title: GetUserIntegral
	 * @Description: 获取用户积分
	 */
	public String getUserIntegral() {
		// Defaults to "0" rather than "", unlike most of the string getters here; getIntegral does
		// the same.
		return userInfo.getString(USERINTEGRAL, "0");
	}

	/**
	 * 
	 * @Title: getIsLogin
	 * @Description: 获取是否登录
	 */
	public static boolean getIsLogin() {
		return userInfo.getBoolean(IS_LOGIN, false);
	}
	
	/**
	 * 
	 * @Title: getIntegral
	 * @Description: 获取积分信息
	 */
	public String getIntegral() {
		return userInfo.getString(INTEGRAL, "0");
	}

	/**
	 * 
	 * @Title: getAddressId
	 * @Description: 获取城市ID
	 */
	public String getAddressId() {
		// If no city was ever stored through saveAddressIdAndName, this getter and getAddressName
		// return fixed defaults.
		return userInfo.getString("AddressID", "0001803");
	}
	/**
	 * 
	 * @Title: getAddressName
	 * @Description: 获取城市名
	 */
	public String getAddressName() {
		return userInfo.getString("AddressName", "长沙市");
	}
	/**
	 * 
	 * @Title: getUserName
	 * @Description: 获取用户名
	 */
	public String getUserName() {
		return userInfo.getString(USER_NAME, "");
	}
	
	/**
	 * 
	 * @Title: getPhone
	 * @Description: 获取联系电话
	 */
	public String getPhone() {
		return userInfo.getString(PHONE, "4001234567");
	}
	

	/**
	 * 
	 * @Title: IsHelp
	 * @Description: 获取是否已安装打开
	 */
	public boolean IsHelp() {
		// Reads the separate "help" file, so clearShare leaves this flag untouched.
		return help.getBoolean(IS_HELP, false);
	}

	/**
	 * 
	 * @Title: isHelp
	 * @Description: 设置已安装打开
	 */
	public void isHelp(boolean isHelp) {
		help.edit().putBoolean(IS_HELP, isHelp).commit();
	}

	/**
	 * 
	 * @Title: saveAddressIdAndName
	 * @Description: 保存地址Id和地址名
	 */
	public void saveAddressIdAndName(String addressId, String addressName) {
		// Each key gets its own edit and synchronous commit, which means two disk writes. Between
		// them, only the ID has been updated.
		userInfo.edit().putString("AddressID", addressId).commit();
		userInfo.edit().putString("AddressName", addressName).commit();
	}
	/**
	 * 清除所有数据
	 * 
	 * @Title: clearShare
	 */
	public void clearShare() {
		// Clears only the "user" file, including IS_LOGIN, so getIsLogin then returns false. The
		// "help" flag survives.
		userInfo.edit().clear().commit();
	}

	/**
	 * 
	 * @Title: showToast
	 * @Description: 用户提示信息
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * @Title: showToast
	 * @Description: 显示提示语
	 */
	public void showToast(int resId) {
		// Resolves the string resource first, then reuses the String overload.
		String msg = getResources().getString(resId);
		showToast(msg);
	}

	/**
	 * 
	 * @Title: showDialog
	 * @Description: 显示progress dialog
	 */
	public ProgressDialog showDialog() {
		return ProgressDialog.showDialog(this);
	}
	
	/**
	 * 
	 * @Title: showDialog
	 * @Description: 显示progress dialog
	 */
	public ProgressDialog showDialog(String str) {
		return ProgressDialog.showDialog(this,str);
	}

	/**
	 * 验证手机号码
	 * @param mobiles 手机号码
	 * @return 验证结果
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits. The prefix is 13, 14, 17 or 18 followed by any digit, or 15
		// followed by any digit except 4; eight more digits follow. Example: "13812345678"
		// matches, "15412345678" fails on its third digit, and "1381234567" fails on length.
		Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();

	}
	/**
	 * 获取手机IMEI码
	 * @return IMEI
	 */
	public String getPhoneImei() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	/**
	 * 弹出对话框
	 * 
	 * @param msg
	 * @return
	 */
	public boolean showDialog(String title, String msg, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The title is set only when ValidateUtil.isNull reports it as non-empty; the message is
		// always set.
		if (!ValidateUtil.isNull(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setPositiveButton("确定", listener);
		// A null listener on the negative button means cancel simply closes the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
		// Always returns false. The user's choice reaches the caller only through listener.
		return false;
	}
}
