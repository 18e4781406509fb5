/*
 * Covers the "my orders" screen in both modes: logged in, it lists the account's orders from the
 * server; logged out, it lists drivers called from this device ID. open writes the login state,
 * builds the activity, waits for the adapter and has Robolectric create the rows so each child
 * view can be inspected. The paging test first places eleven orders through the app's own
 * CreateUserOrderRequest, so the list exceeds one page of ten and gains a footer that loads the
 * rest. Another test parses a literal empty page to check the counts.
 */
package com.easy.cn.app.daijia.user.huiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.activity.ConsumptionActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.DriverPointDetailActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.SuggestionActivity;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverPointEntity;
import com.easy.cn.app.daijia.user.huiyue.entity.OrderEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.CreateUserOrderRequest;
import com.easy.cn.app.daijia.user.huiyue.request.GetMyOrderRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 我的订单：登录后的订单、未登录时叫过的司机、显示更多
 */
public class ConsumptionTest extends AppTestCase {

	/**
	 * The server must return at least one row here, because the no-data layout is asserted GONE.
	 */
	private ListView open(boolean login, String phone) {
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("isLogin", login).putString("userPhone", phone).commit();
		ConsumptionActivity screen = Robolectric.buildActivity(ConsumptionActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.order_list);
		// The adapter is set only after the reply arrives, so a non-null adapter marks the load as
		// done.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, screen.findViewById(R.id.no_datas_layout).getVisibility());
		// ListView creates its children only during layout; populateItems makes getChildAt return
		// real rows.
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedInListsMyOrdersAndCommentRatesThatRowsDriver() {
		ListView list = open(true, "13800138000");
		// The activity is the list's context and is used to read the intents that the row buttons
		// start.
		ConsumptionActivity screen = (ConsumptionActivity) list.getContext();
		// Three orders fit on one page, so no "more" footer is added.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(3, list.getAdapter().getCount());
		// Per row: order number, amount, time, driver name, driver phone and the driver ID the
		// comment button must pass on.
		String[][] rows = { { "201406200001", "￥88", "2014-06-20 22:40", "张建国", "13900000001", "1" },
				{ "201406100001", "￥39", "2014-06-10 20:50", "王海涛", "13900000003", "3" },
				{ "201405020001", "￥58", "2014-05-02 21:30", "张建国", "13900000001", "1" } };
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(rows[i][0], text(row, R.id.order_number));
			assertEquals(rows[i][1], text(row, R.id.order_money));
			assertEquals(rows[i][2], text(row, R.id.consumption_time));
			assertEquals(rows[i][3], text(row, R.id.driver_name));
			assertEquals(rows[i][4], text(row, R.id.driver_phone));
			View comment = row.findViewById(R.id.btn_comment);
			assertEquals(View.VISIBLE, comment.getVisibility());
			comment.performClick();
			// Each intent is taken before the next click, so the i-th intent belongs to the i-th
			// row.
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(SuggestionActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("comment", next.getStringExtra("comment"));
			assertEquals(rows[i][5], next.getStringExtra("driverId"));
		}
		assertEquals("浦东新区妙境路", text(list.getChildAt(0), R.id.start_address));
		assertEquals("徐汇区漕溪北路", text(list.getChildAt(0), R.id.end_address));
	}

	@Test
	public void loggedOutListsDriversCalledFromThisPhone() {
		// Logged out with an empty phone, the list is looked up by the default device ID from
		// setUpDevice.
		ListView list = open(false, "");
		ConsumptionActivity screen = (ConsumptionActivity) list.getContext();
		// 本机 IMEI 叫过司机 1 和 3（其他测试可能再叫过别的司机）
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.tv_name));
		}
		// Checks containment rather than order or size, because server data is shared; the message
		// prints the names actually found.
		assertTrue(names.toString(), names.contains("张建国") && names.contains("王海涛"));
		View row = list.getChildAt(names.indexOf("王海涛"));
		assertEquals("空闲", text(row, R.id.tv_state));
		row.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DriverPointDetailActivity.class.getName(), next.getComponent().getClassName());
		// The row passes the whole DriverPointEntity as a serializable extra under "driverpoint".
		assertEquals(Integer.valueOf(3), ((DriverPointEntity) next.getSerializableExtra("driverpoint")).getDriverID());
	}

	@Test
	public void emptyOrderPageParsesToEmptyListWithCounts() {
		String json = "{\"version\":\"1.0\",\"charset\":\"utf-8\",\"respCode\":\"000\",\"respMessage\":\"成功\",\"sign\":\"\",\"sumCount\":\"0\",\"curCount\":\"0\",\"respResult\":[]}";
		// Nothing is sent; only the request's parsing of the given JSON is used.
		GetMyOrderRequest request = new GetMyOrderRequest("13800000000", "", "", 0, 10);
		assertEquals(0, request.results(json).getRespResult().size());
		// sumCount and curCount are kept as strings, so "0" is compared rather than 0.
		assertEquals("0", request.createResults(json).getSumCount());
		assertEquals("0", request.createResults(json).getCurCount());
	}

	@Test
	public void moreThanAPageShowsFooterThatLoadsTheRest() {
		// 新号码通过应用的下单请求下 11 单，时间按应用的格式发送
		String phone = "13800000411";
		// Counts replies, since the eleven requests run concurrently and may finish in any order.
		AtomicInteger placed = new AtomicInteger();
		for (int i = 1; i <= 11; i++) {
			new Sender().send(new CreateUserOrderRequest(phone, "2014-07-01_21:00", "1", "测试路" + i + "号", "0001803", "860000000000411", ""),
					new ResponseListener<BaseEntity>() {
						@Override
						public void onReceived(BaseResultEntity<BaseEntity> result) {
							placed.incrementAndGet();
						}

						@Override
						public void onError(Exception e, HttpBaseRequest<?> request) {
							// 没下成则等待超时
						}
					});
		}
		waitFor(() -> placed.get() == 11);

		ListView list = open(true, phone);
		assertEquals("2014-07-01 21:00", text(list.getChildAt(0), R.id.consumption_time));
		assertEquals(1, list.getFooterViewsCount());
		// With a footer the ListView wraps the adapter in a HeaderViewListAdapter; the wrapped
		// adapter counts only orders.
		ListAdapter orders = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page holds 10 of the 11 orders.
		assertEquals(10, orders.getCount());
		shadowOf(list).getFooterViews().get(0).performClick();
		// The footer is removed once the second page has brought the total to 11.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(11, orders.getCount());
		List<String> addresses = new ArrayList<>();
		for (int i = 0; i < 11; i++) {
			addresses.add(((OrderEntity) orders.getItem(i)).getStartAddress());
		}
		// Eleven distinct addresses show the second page added the missing order rather than
		// repeating one.
		assertEquals(11, new java.util.HashSet<>(addresses).size());
	}
}
