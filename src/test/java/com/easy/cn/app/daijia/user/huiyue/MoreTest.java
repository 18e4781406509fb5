/*
 * Exercises MoreActivity's six-row list: the check-update row with its toast and its optional or
 * forced update dialogs, the contact row's call confirmation, the feedback and agreement rows, and
 * the login gate on the first two rows together with the logout button. Helpers build the page and
 * lay out its rows, click rows by index, set the installed versionCode, and press dialog buttons
 * while draining the main looper. checkUpdate waits until the progress dialog closes, so
 * assertions see a finished check. Login state and the service number live in the "user" shared
 * preferences.
 */
package com.easy.cn.app.daijia.user.huiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.activity.ConsumptionActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.DaijiaAgreementActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.LoginActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.MoreActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.SuggestionActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 更多页：检查更新、联系我们、服务协议、登录拦截与注销
 */
public class MoreTest extends AppTestCase {

	private SharedPreferences user() {
		return app.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	private MoreActivity open() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Rows must be laid out before getChildAt or performItemClick by index can reach them.
		shadowOf((ListView) more.findViewById(R.id.more_list)).populateItems();
		return more;
	}

	private void click(MoreActivity more, int row) {
		// Indices follow the fixed order asserted in the first test: 3 is check update, 4 is
		// contact us.
		shadowOf((ListView) more.findViewById(R.id.more_list)).performItemClick(row);
	}

	private void installedVersion(int code) {
		// Lets each test choose whether the check sees a current version, an optional update or a
		// forced one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
	}

	/** 点对话框的按钮（按钮经消息队列回调） */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点检查更新，等后台回答（进度框关掉） */
	private void checkUpdate(MoreActivity more) {
		click(more, 3);
		// Taken right after the click, this is the progress dialog. Waiting on this instance keeps
		// it apart from any update dialog that follows.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void latestVersionStoresServiceNumberThatContactDials() {
		// A number saved in advance is what contact us dials until a check replaces it.
		user().edit().putString("phone", "4009998888").commit();
		MoreActivity more = open();
		ListView list = (ListView) more.findViewById(R.id.more_list);
		assertEquals(6, list.getAdapter().getCount());
		String[] rows = { "个人信息", "我的订单", "意见反馈", "检查更新", "联系我们", "代驾服务协议" };
		for (int i = 0; i < 6; i++) {
			assertEquals(rows[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_data)).getText().toString());
		}
		assertEquals("1.2", ((TextView) list.getChildAt(3).findViewById(R.id.tv_value)).getText().toString());

		// 联系我们先拨保存的号码
		click(more, 4);
		AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打 4009998888?", shadowOf(contact).getMessage().toString());
		press(contact, DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4009998888", call.getDataString());

		// 已是最新：提示并保存后台给的客服号码，之后联系我们拨它
		installedVersion(3);
		checkUpdate(more);
		assertEquals("最新客户端版本,不需升级", ShadowToast.getTextOfLatestToast());
		assertEquals("4001234567", user().getString("phone", null));
		// No new alert: an up-to-date check shows only a toast.
		assertSame(contact, ShadowAlertDialog.getLatestAlertDialog());
		click(more, 4);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:4001234567", shadowOf(more).getNextStartedActivity().getDataString());
	}

	@Test
	public void olderVersionsOfferUpdateOptionalOneCanBeSilencedForcedOneExits() {
		MoreActivity more = open();
		// 旧的可选版本：带“不再提醒”的升级框
		installedVersion(2);
		checkUpdate(more);
		AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(optional.isShowing());
		assertEquals("发现新版本，是否升级？", shadowOf(optional).getTitle().toString());
		assertEquals("新增优惠券和分享功能，优化附近司机列表。",
				((TextView) optional.findViewById(R.id.updateMessage)).getText().toString());
		((CheckBox) optional.findViewById(R.id.isUpdate)).setChecked(true);
		SharedPreferences updateVersion = app.getSharedPreferences("updateVersion", Context.MODE_PRIVATE);
		assertTrue(updateVersion.getBoolean("3", false));
		press(optional, DialogInterface.BUTTON_POSITIVE);
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/download/daijia.apk"));
		// 勾了不再提醒，再查不再弹框
		checkUpdate(more);
		assertSame(optional, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(more.isFinishing());

		// 更旧的版本之后有强制升级：框不能取消，退出关掉本页
		installedVersion(1);
		checkUpdate(more);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(optional, forced);
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals("立即升级", forced.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("新增优惠券和分享功能，优化附近司机列表。", shadowOf(forced).getMessage().toString());
		press(forced, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(more.isFinishing());
	}

	@Test
	public void loggedOutRowsAskToLoginLoggedInOpenAndLogoutHides() {
		MoreActivity more = open();
		assertEquals(View.GONE, more.findViewById(R.id.btn_logout).getVisibility());
		// Rows 0 and 1 need login. Each shows the ask dialog, and its OK starts LoginActivity with
		// a non-empty "more" extra.
		for (int row = 0; row < 2; row++) {
			click(more, row);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您还没有登陆，是否立即登陆", shadowOf(ask).getMessage().toString());
			press(ask, DialogInterface.BUTTON_POSITIVE);
			Intent login = shadowOf(more).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertFalse(login.getStringExtra("more").isEmpty());
		}
		// Rows 2 and 5 open without login.
		click(more, 2);
		assertEquals(SuggestionActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		click(more, 5);
		Intent agreement = shadowOf(more).getNextStartedActivity();
		assertEquals(DaijiaAgreementActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals("true", agreement.getStringExtra("activity"));

		// The login flag is read when the page is created, so a new activity is built after
		// setting it.
		user().edit().putBoolean("isLogin", true).commit();
		more = open();
		View logout = more.findViewById(R.id.btn_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		click(more, 0);
		assertEquals(UserInfoActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		click(more, 1);
		assertEquals(ConsumptionActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

		// Logout clears the flag and hides the button in place. Row 1 then asks again and starts
		// nothing until the dialog is answered.
		logout.performClick();
		assertFalse(user().getBoolean("isLogin", true));
		assertEquals(View.GONE, logout.getVisibility());
		click(more, 1);
		assertEquals("您还没有登陆，是否立即登陆", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(more).getNextStartedActivity());
	}
}
