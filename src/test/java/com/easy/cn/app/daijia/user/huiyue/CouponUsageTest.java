/*
 * Exercises coupon activation: the finish button first asks "是否现在充值？", and confirm answers yes and
 * checks that the dialog closed. An empty phone or coupon number is refused with a toast and
 * nothing is sent. A new, a reused and an unknown coupon each get the server's own message as a
 * toast. A logged-in user's phone is prefilled from preferences, and the info text carries a
 * tappable tel: link.
 */
package com.easy.cn.app.daijia.user.huiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.activity.CouponUsageActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 优惠券激活：确认后提交，空号码与未知券的提示
 */
public class CouponUsageTest extends AppTestCase {

	@Test
	public void loggedInUserActivatesCoupon() {
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
				.putString("userPhone", "13800000301").commit();
		CouponUsageActivity coupon = Robolectric.buildActivity(CouponUsageActivity.class).setup().get();
		// 说明里的客服号码可点拨打
		Spanned info = (Spanned) ((TextView) coupon.findViewById(R.id.tv_alerm)).getText();
		// Takes the first URLSpan in the info text; the test relies on the hotline being that
		// span.
		URLSpan tel = info.getSpans(0, info.length(), URLSpan.class)[0];
		assertEquals("tel:4001234567", tel.getURL());
		// The visible text under the span keeps the dash, while the tel: URL drops it.
		assertEquals("400-1234567", info.subSequence(info.getSpanStart(tel), info.getSpanEnd(tel)).toString());
		assertEquals("13800000301", ((EditText) coupon.findViewById(R.id.phone_number)).getText().toString());
		((EditText) coupon.findViewById(R.id.coupon_number)).setText("YH10001");
		confirm(coupon);
		// Waits for this exact text rather than any toast, since an earlier toast may still be the
		// latest.
		waitFor(() -> "优惠券激活成功".equals(ShadowToast.getTextOfLatestToast()));
		// 同一张券再激活，后台答已被使用
		confirm(coupon);
		waitFor(() -> "优惠券已被使用".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyFieldsAndUnknownCouponAreRefused() {
		// Not logged in here, so the phone field starts empty.
		CouponUsageActivity coupon = Robolectric.buildActivity(CouponUsageActivity.class).setup().get();
		EditText phone = (EditText) coupon.findViewById(R.id.phone_number);
		assertEquals("", phone.getText().toString());
		EditText number = (EditText) coupon.findViewById(R.id.coupon_number);
		number.setText("YH99999");
		confirm(coupon);
		assertEquals("手机号码不能为空，请重新输入", ShadowToast.getTextOfLatestToast());

		phone.setText("13800000302");
		number.setText("");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Sender prints "请求地址及参数" when it sends, so capturing stdout proves the empty coupon
		// number stopped the request before any network call.
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			confirm(coupon);
		} finally {
			// Restored in finally so a failing confirm does not leave stdout redirected for later
			// tests.
			System.setOut(out);
		}
		assertEquals("优惠劵号码不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(buf.toString(StandardCharsets.UTF_8).contains("请求地址及参数"));

		// 未知的券号：显示后台的话
		number.setText("YH99999");
		confirm(coupon);
		waitFor(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 点完成，核对询问并点确定 */
	private static void confirm(CouponUsageActivity coupon) {
		coupon.findViewById(R.id.btn_finish).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否现在充值？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the click before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!dialog.isShowing());
	}
}
