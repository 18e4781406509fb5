/*
 * Checks the login screen: the phone number is validated locally before a code is requested, a
 * sent code starts a countdown on the button, and only the code the BackendServer generated logs
 * in. A successful login writes isLogin, phone, name and today's date to the "user" preferences
 * and finishes the screen. What follows depends on the "more" extra: here "Dasdf" starts
 * HomeActivity on the online-order tab, while "driver" returns RESULT_OK to the caller. The
 * expected code is read from the server's private "codes" map by reflection.
 */
package com.easy.cn.app.daijia.user.huiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.activity.HomeActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.LoginActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.MainActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.ManyPeopleActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * 登录：手机号校验、验证码倒计时与登录结果
 */
public class LoginTest extends AppTestCase {

	@Test
	public void codeArrivesWithCountdownAndOnlyRightCodeLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button getCode = (Button) login.findViewById(R.id.btn_checkcode);
		EditText phone = (EditText) login.findViewById(R.id.user_name);
		EditText code = (EditText) login.findViewById(R.id.check_code);
		getCode.performClick();
		// An empty field is refused before any format check.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the format check.
		phone.setText("1391234567");
		getCode.performClick();
		assertEquals("请输入正确手机号..", ShadowToast.getTextOfLatestToast());
		// Eleven characters that include a comma also fail, so the check is not on length alone.
		phone.setText("18,12345678");
		getCode.performClick();
		assertEquals("请输入正确手机号..", ShadowToast.getTextOfLatestToast());
		// 没有发请求：加载框未出现
		assertNull(ShadowDialog.getLatestDialog());

		phone.setText("13912345678");
		getCode.performClick();
		// Waits for the confirmation toast that the server has sent the code.
		waitFor(() -> "验证码已发送，请注意查收短信并输入.".equals(ShadowToast.getTextOfLatestToast()));
		// The countdown starts at 60 seconds; the pattern also accepts 50 to 59 in case some time
		// has passed before the check.
		assertTrue(getCode.getText().toString().matches("(60|5\\d)秒"));

		// This code must differ from the one generated for the number, which the error toast below
		// confirms.
		code.setText("0000");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		SharedPreferences user = app.getSharedPreferences("user", Context.MODE_PRIVATE);
		// A wrong code leaves isLogin false and keeps the screen open.
		assertFalse(user.getBoolean("isLogin", false));
		assertFalse(login.isFinishing());

		// 验证码不会自动填入，要输入手机短信里的
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("0000", code.getText().toString());
		// The real code for this phone comes from the server's map.
		code.setText(sms("13912345678"));
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "登录成功..".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(user.getBoolean("isLogin", false));
		assertEquals("13912345678", user.getString("userPhone", null));
		assertEquals("13912345678", user.getString("userName", null));
		// createDate is set to today's date on a fresh login.
		assertEquals(LocalDate.now().toString(), user.getString("createDate", null));
		assertTrue(login.isFinishing());
	}

	@Test
	public void fromMoreOpensHomeOnOnlineOrderTab() {
		Intent intent = new Intent(app, LoginActivity.class).putExtra("more", "Dasdf");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		logInWithReceivedCode(login, "18212345670");
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		// 首页显示在线下单，选中的也是在线下单，点找代驾即可切换
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// PAGE_4 is the online-order tab's child activity, and its radio button is checked to
		// match.
		assertTrue(home.getLocalActivityManager().getActivity("PAGE_4") instanceof ManyPeopleActivity);
		assertEquals(R.id.home_online_seletor, ((RadioGroup) home.findViewById(R.id.group)).getCheckedRadioButtonId());
		// Clicking the find-driver tab switches the content to MainActivity under PAGE_0.
		home.findViewById(R.id.main_tab_qchauffeur).performClick();
		assertTrue(home.getLocalActivityManager().getActivity("PAGE_0") instanceof MainActivity);
	}

	@Test
	public void fromDriverScreenReturnsOk() {
		Intent intent = new Intent(app, LoginActivity.class).putExtra("more", "driver").putExtra("driverId", "1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertEquals("用户登录", ((TextView) login.findViewById(R.id.top_title)).getText().toString());
		logInWithReceivedCode(login, "17712345679");
		// Opened from the driver screen, login only sets RESULT_OK and starts nothing, leaving the
		// caller to continue the order.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** 输入手机号、取验证码，输入短信里的验证码后登录，直到本页关闭 */
	private void logInWithReceivedCode(LoginActivity login, String phone) {
		((EditText) login.findViewById(R.id.user_name)).setText(phone);
		login.findViewById(R.id.btn_checkcode).performClick();
		waitFor(() -> "验证码已发送，请注意查收短信并输入.".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.check_code)).setText(sms(phone));
		login.findViewById(R.id.btn_login).performClick();
		// Waits for isFinishing, which both flows end with.
		waitFor(login::isFinishing);
	}

	/** 后台替身发到该手机的短信验证码 */
	@SuppressWarnings("unchecked")
	private static String sms(String phone) {
		try {
			// The field name must match BackendServer's private field, otherwise this throws a
			// RuntimeException; get returns null if no code was requested for the phone.
			Field codes = BackendServer.class.getDeclaredField("codes");
			codes.setAccessible(true);
			return ((Map<String, String>) codes.get(server)).get(phone);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
