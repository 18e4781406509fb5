/*
 * Checks PriceActivity's table for the city stored in the "user" preferences, switching to another
 * city through SelectCityActivity, and the handling of an unknown city id and of a cancelled or
 * incomplete pick. Tests wait on the remark text or a toast as the sign that the price request
 * finished, and read the title and table rows through two small helpers. The city page's result is
 * handed back to PriceActivity explicitly with receiveResult before the new table is checked.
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
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.activity.PriceActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.SelectCityActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 价格表：默认城市的价格与说明、切换城市
 */
public class PriceTest extends AppTestCase {

	@Test
	public void showsStoredCityAndSwitchesToPickedCity() {
		// No city is stored by this test, so the page shows 长沙市 as its starting city.
		PriceActivity price = Robolectric.buildActivity(PriceActivity.class).setup().get();
		TextView remark = (TextView) price.findViewById(R.id.remark);
		waitFor(() -> remark.getText().length() > 0);
		assertEquals("长沙市价格表", title(price));
		assertEquals(List.of("07:00-22:00 29元", "22:00-23:00 39元", "23:00-07:00 49元"), rows(price));
		assertEquals("1、起步价含10公里，超出后每10公里加收20元。\n2、司机到达后免费等候30分钟，超出后每30分钟加收20元。\n",
				remark.getText().toString());

		price.findViewById(R.id.btn_other).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(price).getNextStartedActivityForResult();
		// Started for a result with request code 2, the code receiveResult replies to below.
		assertEquals(2, forResult.requestCode);
		Intent started = forResult.intent;
		assertEquals(SelectCityActivity.class.getName(), started.getComponent().getClassName());
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, started).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.service_city);
		// The two service cities load asynchronously, so the test waits for both rows.
		waitFor(() -> cities.getChildCount() == 2);
		assertEquals("长沙市", ((TextView) city.findViewById(R.id.current_city)).getText().toString().trim());
		// Found by text, so the row order does not matter.
		int shanghai = shadowOf(cities).findIndexOfItemContainingText("上海市");
		shadowOf(cities).performItemClick(shanghai);
		SharedPreferences user = app.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The pick is saved to prefs and also returned in the result intent before the city page
		// finishes.
		assertEquals("0000004", user.getString("AddressID", null));
		assertEquals("上海市", user.getString("AddressName", null));
		assertTrue(city.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		Intent result = shadowOf(city).getResultIntent();
		assertEquals("0000004", result.getStringExtra("AddressID"));
		assertEquals("上海市", result.getStringExtra("AddressName"));

		// The title changes at once. The table changes after the new request, signalled by the
		// remark mentioning 15分钟.
		shadowOf(price).receiveResult(started, Activity.RESULT_OK, result);
		assertEquals("上海市价格表", title(price));
		waitFor(() -> remark.getText().toString().contains("15分钟"));
		assertEquals(List.of("07:00-22:00 39元", "22:00-24:00 59元", "24:00-07:00 79元"), rows(price));
		assertEquals("1、起步价含10公里，超出后每10公里加收20元。\n2、司机到达后免费等候15分钟，超出后每30分钟加收30元。\n",
				remark.getText().toString());
	}

	@Test
	public void unknownCityAndCancelledPickKeepPage() {
		// An AddressID the price request does not recognise, with a name used only for the title.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("AddressID", "0009999")
				.putString("AddressName", "某市").commit();
		PriceActivity price = Robolectric.buildActivity(PriceActivity.class).setup().get();
		waitFor(() -> "城市不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog still closes on the failure path.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("某市价格表", title(price));

		price.findViewById(R.id.btn_other).performClick();
		Intent started = shadowOf(price).getNextStartedActivityForResult().intent;
		// A cancelled result and an OK result without AddressID both leave the title unchanged.
		shadowOf(price).receiveResult(started, Activity.RESULT_CANCELED, null);
		shadowOf(price).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("AddressName", "上海市"));
		assertEquals("某市价格表", title(price));
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.top_title)).getText().toString();
	}

	/** 价格表各行：时段 价格 */
	private static List<String> rows(Activity activity) {
		// Idles first so a pending adapter update lays out its rows.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.price_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Each row becomes its time range, a space, then its price, e.g. "07:00-22:00 29元".
			rows.add(((TextView) row.findViewById(R.id.date_part)).getText() + " "
					+ ((TextView) row.findViewById(R.id.price_list_item)).getText());
		}
		return rows;
	}
}
