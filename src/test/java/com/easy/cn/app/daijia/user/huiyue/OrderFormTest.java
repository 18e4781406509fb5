/*
 * Checks the two order forms: the ManyPeopleActivity tab inside HomeActivity, and
 * SelectDriverActivity. A location fix fills the start address, popup lists set the arrival time
 * and party size, and confirming sends a createUserOrder request whose logged URL is decoded and
 * checked. pick opens a popup, checks that every row reads step×(row+1) plus a suffix, and chooses
 * one. confirm presses OK on the confirmation, captures System.out while the request runs, and
 * returns the last logged request line. Each test sets its own device id, so its orders carry a
 * distinct PhoneKey.
 */
package com.easy.cn.app.daijia.user.huiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.activity.HomeActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.ManyPeopleActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.SelectDriverActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 整站代叫与选司机下单：定位填地址、时间与人数选择、确认下单
 */
public class OrderFormTest extends AppTestCase {

	@Test
	public void onlineOrderTabSendsChosenPeopleTimeAndThisPhone() {
		ownDevice("860000000000301");
		giveFix(31.05, 121.76, "上海市浦东新区世纪大道100号");
		launch();
		// Set before HomeActivity is built, so the order tab opens as logged in.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_online_seletor).performClick();
		// The online tab is hosted as a child activity with id PAGE_4, so it is fetched from the
		// LocalActivityManager instead of being started.
		ManyPeopleActivity many = (ManyPeopleActivity) home.getLocalActivityManager().getActivity("PAGE_4");
		EditText address = (EditText) many.findViewById(R.id.start_address);
		waitFor(() -> "上海市浦东新区世纪大道100号".equals(address.getText().toString()));
		// Step 10, position 1 → 10×(1+1) = 20 minutes. Step 1, position 2 → 3 people.
		assertEquals("20分钟后", pick(many, R.id.reach_date, 10, "分钟后", 1));
		assertEquals("3人", pick(many, R.id.many_counts, 1, "人", 2));

		many.findViewById(R.id.btn_sure).performClick();
		// 20 must equal the chosen time, or the userDate check inside confirm fails.
		String sent = confirm("确认创建订单?", 20, () -> "您已成功下单！".equals(latestMessage()));
		assertTrue(sent, sent.contains("/createUserOrder?"));
		// PhoneKey carries the device id set by ownDevice above.
		assertTrue(sent, sent.contains("&peoplecount=3&address=上海市浦东新区世纪大道100号&AddressID=0001803&PhoneKey=860000000000301"));
		// 同一页再下一单，仍是所选的 20 分钟后
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		many.findViewById(R.id.btn_sure).performClick();
		confirm("确认创建订单?", 20, () -> "您已成功下单！".equals(latestMessage()));
	}

	@Test
	public void selectDriverGroupOrderIsAssignedAndCloses() {
		ownDevice("860000000000302");
		giveFix(31.06, 121.77, "上海市浦东新区张江路8号");
		SelectDriverActivity select = Robolectric.buildActivity(SelectDriverActivity.class).setup().get();
		EditText address = (EditText) select.findViewById(R.id.start_address);
		waitFor(() -> "上海市浦东新区张江路8号".equals(address.getText().toString()));
		// Step 10, position 3 → 40 minutes. Step 1, position 1 → 2 people.
		assertEquals("40分钟后", pick(select, R.id.reach_date, 10, "分钟后", 3));
		assertEquals("2人", pick(select, R.id.many_counts, 1, "人", 1));

		select.findViewById(R.id.btn_sure).performClick();
		String sent = confirm("确认提交订单?", 40, () -> "订单已分配，司机接到单后会及时与您联系，请稍等片刻!".equals(latestMessage()));
		assertTrue(sent, sent.contains("/createUserOrder?"));
		assertTrue(sent, sent.contains("&peoplecount=2&address=上海市浦东新区张江路8号&"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button click is posted, so the looper must run before the form is seen finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(select.isFinishing());
	}

	@Test
	public void emptyStartAddressOnlyHints() {
		// Fresh forms with no fix leave the address empty, so submitting only toasts and creates
		// no alert.
		for (Class<? extends Activity> screen : List.of(ManyPeopleActivity.class, SelectDriverActivity.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			assertEquals("", ((EditText) activity.findViewById(R.id.start_address)).getText().toString());
			activity.findViewById(R.id.btn_sure).performClick();
			assertEquals("请输入出发地址", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	/** 打开选择框，核对每行都是“数值+后缀”，点第 position 行，返回按钮文字 */
	private String pick(Activity activity, int buttonId, int step, String suffix, int position) {
		Button button = (Button) activity.findViewById(buttonId);
		button.performClick();
		// The popup is shown through the main looper, so it is idled before the popup is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list_view);
		// position must be one of the laid-out rows.
		assertTrue(list.getChildCount() > position);
		for (int i = 0; i < list.getChildCount(); i++) {
			// e.g. step 10 with "分钟后" expects 10分钟后, 20分钟后, 30分钟后… in order.
			assertEquals(step * (i + 1) + suffix, ((TextView) list.getChildAt(i)).getText().toString());
		}
		shadowOf(list).performItemClick(position);
		// Choosing a row closes the popup and copies its text onto the button.
		assertFalse(popup.isShowing());
		return button.getText().toString();
	}

	/** 核对确认框并点确定，等到 done，返回发出的下单请求（已解码），并核对预约时间为 minutes 分钟后 */
	private String confirm(String question, int minutes, BooleanSupplier done) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		// userDate is formatted to the minute, so the expected value is taken both before and
		// after the click. At 14:59:59 with 20 minutes, before is _15:19 and after may be _15:20;
		// either matches.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
		String before = format.format(new Date(System.currentTimeMillis() + minutes * 60000L));
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Only this window's console output is captured, and finally restores the stream even if
		// the wait fails.
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		String after;
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			after = format.format(new Date(System.currentTimeMillis() + minutes * 60000L));
			waitFor(done);
		} finally {
			System.setOut(out);
		}
		String sent = "";
		// Keeps the last request line, URL-decoded so the Chinese address can be matched as plain
		// text.
		for (String line : buf.toString(StandardCharsets.UTF_8).split("\n")) {
			if (line.startsWith("请求地址及参数：")) {
				sent = URLDecoder.decode(line.trim(), StandardCharsets.UTF_8);
			}
		}
		assertTrue(sent, sent.contains("userDate=" + before + "&") || sent.contains("userDate=" + after + "&"));
		return sent;
	}

	/** 本测试自己的 IMEI，下的单不混进别的测试按 PhoneKey 查的订单 */
	private void ownDevice(String imei) {
		// Robolectric's TelephonyManager shadow then reports this value as the device id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
	}

	private static String latestMessage() {
		// Null when no alert has been shown yet. String.valueOf turns a null message into "null"
		// instead of throwing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
