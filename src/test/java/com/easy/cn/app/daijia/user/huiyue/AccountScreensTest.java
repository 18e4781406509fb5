/*
 * Drives the share, suggestion/comment and user-info screens through Robolectric against the
 * BackendServer that AppTestCase starts. Each test checks both what a screen shows and what it
 * writes to the "user" SharedPreferences. Login state is arranged by writing to that same
 * preferences file before an activity is built. waitFor lets the app's network replies arrive
 * while the main looper is drained. The comment test then reads the posted rating back through the
 * app's own Sender and GetCommentRequest, so it is verified on the server side and not only by the
 * toast.
 */
package com.easy.cn.app.daijia.user.huiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.activity.HomeActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.ShareActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.SuggestionActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.UserInfoActivity;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverpointCommentEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.GetCommentRequest;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 分享、意见反馈与评价、个人信息
 */
public class AccountScreensTest extends AppTestCase {

	/**
	 * Returns the preferences file the app reads "isLogin", "userPhone" and the cached profile
	 * from; tests write it before building activities so onCreate sees the arranged state.
	 */
	private SharedPreferences user() {
		return app.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/**
	 * Casts to TextView, so the id must belong to a TextView or a subclass such as Button or
	 * EditText, otherwise a ClassCastException is thrown.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void shareTabShowsThisPhonesInviteCodeAndSmsCarriesShareText() {
		// The invite code arrives asynchronously; shareTab has already waited until the field is
		// non-empty.
		ShareActivity share = shareTab();
		// This expected code belongs to the default device ID "860000000000001" set in
		// setUpDevice.
		assertEquals("2AA1F3", text(share, R.id.yaoqingma));
		String content = "我在用手机叫代驾，酒后出行安全又省心。下载客户端时填写我的邀请码2AA1F3，首次代驾立减20元。";
		assertEquals(content, text(share, R.id.company_info1));
		// The share text is also stored under "shareContent" in the user preferences, not only
		// shown on screen.
		assertEquals(content, user().getString("shareContent", null));

		// Tapping SMS must start an ACTION_SENDTO intent with a blank "smsto:" recipient and the
		// share text as "sms_body"; getNextStartedActivity removes the intent, so it is read
		// exactly once.
		share.findViewById(R.id.sms_layout).performClick();
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(content, sms.getStringExtra("sms_body"));

		// 另一部手机得到它自己的邀请码
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
		assertEquals("2AA1F4", text(shareTab(), R.id.yaoqingma));
	}

	/** 从首页点分享标签，等邀请码到来 */
	private ShareActivity shareTab() {
		// HomeActivity hosts its tabs through a LocalActivityManager; ShareActivity exists under
		// "PAGE_2" only after the recommend tab has been clicked.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.main_tab_recommend).performClick();
		ShareActivity share = (ShareActivity) home.getLocalActivityManager().getActivity("PAGE_2");
		// waitFor fails the test after 15 seconds if the invite code never arrives.
		waitFor(() -> !text(share, R.id.yaoqingma).isEmpty());
		return share;
	}

	@Test
	public void suggestionNeedsTextThenSendsAndCloses() {
		SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		// Without a "comment" extra the rating row is hidden and the screen acts as a plain
		// suggestion form.
		assertFalse(suggestion.findViewById(R.id.rl_level).isShown());
		Button send = (Button) suggestion.findViewById(R.id.btn_other);
		assertEquals("发送", send.getText().toString());
		// Empty text is refused locally with a toast, and the screen stays open.
		send.performClick();
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		assertFalse(suggestion.isFinishing());

		((EditText) suggestion.findViewById(R.id.et_suggestion)).setText("希望增加夜间优惠");
		send.performClick();
		// The screen finishes only after the server has answered, so waiting for isFinishing also
		// means the success toast has been posted.
		waitFor(suggestion::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentRatesDriverAndJoinsHisComments() {
		// A logged-in phone is needed because the comment is filed under "userPhone", as the
		// getPhoneNumber check below shows.
		user().edit().putBoolean("isLogin", true).putString("userPhone", "13800000412").commit();
		// The "comment" extra switches the screen into rating mode, and "driverId" chooses which
		// driver the rating goes to.
		Intent intent = new Intent(app, SuggestionActivity.class).putExtra("comment", "comment").putExtra("driverId", "3");
		SuggestionActivity comment = Robolectric.buildActivity(SuggestionActivity.class, intent).setup().get();
		assertTrue(comment.findViewById(R.id.rl_level).isShown());
		assertEquals("评价", text(comment, R.id.top_title));
		((RatingBar) comment.findViewById(R.id.level)).setRating(3);
		((EditText) comment.findViewById(R.id.et_suggestion)).setText("准时到达，开得很稳");
		comment.findViewById(R.id.btn_other).performClick();
		waitFor(comment::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		// 后台里司机 3 的评价（新的在前）
		AtomicReference<BaseResultEntity<DriverpointCommentEntity>> answer = new AtomicReference<>();
		// Asks for driver 3's first page (offset 0, size 10); newest comments come first, so index
		// 0 is the one just posted.
		new Sender().send(new GetCommentRequest("3", "", 0, 10), new ResponseListener<DriverpointCommentEntity>() {
			@Override
			public void onReceived(BaseResultEntity<DriverpointCommentEntity> result) {
				answer.set(result);
			}

			// Errors are ignored on purpose: answer stays null and waitFor then fails on its
			// timeout.
			@Override
			public void onError(Exception e, HttpBaseRequest<?> request) {
				// 等待超时
			}
		});
		waitFor(() -> answer.get() != null);
		DriverpointCommentEntity newest = answer.get().getRespResult().get(0);
		assertEquals("准时到达，开得很稳", newest.getContent());
		// The three-star rating comes back from the server as the string "3".
		assertEquals("3", newest.getLevel());
		assertEquals("13800000412", newest.getPhoneNumber());
	}

	@Test
	public void userInfoShowsStoredValuesThenServersAndStoresThem() {
		// Seeds cached values that differ from the server's, so each field shows whether it came
		// from preferences or from the reply.
		user().edit().putBoolean("isLogin", true).putString("userPhone", "13800138000").putString("userName", "旧名字")
				.putString("userBalance", "5").putString("createDate", "2013-01-01").commit();
		UserInfoActivity info;
		// 后台忙着时（锁住替身）先显示保存的值
		synchronized (server) {
			info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
			assertEquals("旧名字", text(info, R.id.user_name));
			assertEquals("13800138000", text(info, R.id.user_phonenumber));
			assertEquals("5", text(info, R.id.user_balance));
			assertEquals("2013-01-01", text(info, R.id.reg_date));
		}
		UserInfoActivity shown = info;
		// The balance turning into "120" marks that the reply has been applied, so the other
		// fields are then checked without further waiting.
		waitFor(() -> text(shown, R.id.user_balance).equals("120"));
		// For this account the server's user name is the phone number itself, and it replaces the
		// cached "旧名字".
		assertEquals("13800138000", text(info, R.id.user_name));
		assertEquals("2014-04-28", text(info, R.id.reg_date));
		// The reply is also written back to preferences, so the stored profile now matches the
		// server.
		assertEquals("13800138000", user().getString("userName", null));
		assertEquals("120", user().getString("userBalance", null));
		assertEquals("2014-04-28", user().getString("createDate", null));

		// 后台不认识的号码：提示错误，保存的值不动
		user().edit().putString("userPhone", "13800000413").commit();
		Robolectric.buildActivity(UserInfoActivity.class).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		// The failed lookup leaves the balance stored by the earlier reply, "120", untouched.
		assertEquals("120", user().getString("userBalance", null));
	}
}
