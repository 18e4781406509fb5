/*
 * Tests the driver detail screen, which receives a DriverPointEntity in the "driverpoint" extra
 * and then loads the driver's photo and paged comments. Drivers are fetched with the app's own
 * GetDriverpointRequest so the entity matches what the real list passes. Booking tests switch to
 * another device ID and check that one createOrder request goes out with the login phone, geocoded
 * address and coordinates, and that the waiting popup closes once the driver accepts. Without
 * login the screen asks LoginActivity first and orders after a fix arrives. Leaving any ordering
 * screen must remove every location listener.
 */
package com.easy.cn.app.daijia.user.huiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easy.cn.app.daijia.user.huiyue.activity.DriverPointDetailActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.LoginActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.ManyPeopleActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.SelectDriverActivity;
import com.easy.cn.app.daijia.user.huiyue.adapter.ReviewListAdapter;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverPointEntity;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverpointCommentEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.net.ResponseListener;
import com.easy.cn.app.daijia.user.huiyue.net.Sender;
import com.easy.cn.app.daijia.user.huiyue.request.GetDriverpointRequest;
import com.easy.cn.app.daijia.user.huiyue.ui.WaitPopLayout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/**
 * 司机详情：资料与评论分页、预约下单、忙碌司机与缺省值、离开时停止定位
 */
public class DriverPointDetailTest extends AppTestCase {

	@Test
	public void showsDriverAndPullLoadsNextCommentPage() {
		// Driver 1 is free and has 12 comments, more than one page of 10.
		DriverPointDetailActivity activity = open(driver(1));
		assertEquals("张建国", text(activity, R.id.driver_name));
		assertEquals("空闲", text(activity, R.id.driver_status));
		assertEquals("距离：0.5公里", text(activity, R.id.driver_distance));
		assertEquals("代驾：326次 驾龄：12年 籍贯：湖南长沙", text(activity, R.id.driver_info));
		// 照片取自后台替身的地址
		Bitmap photo = BitmapFactory.decodeStream(BackendServer.class.getResourceAsStream("photo.png"));
		ImageView pic = (ImageView) activity.findViewById(R.id.driver_pic);
		// sameAs compares pixels, so the shown photo must equal the server's resource, not merely
		// be some bitmap.
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().sameAs(photo));

		ListView list = (ListView) activity.findViewById(R.id.lv_reviews);
		// The count text is set when the first comment page arrives, so waiting on it also waits
		// for the first 10 rows.
		waitFor(() -> text(activity, R.id.comment_counts).equals("评论(共12条)"));
		// rows excludes the pull-to-refresh header, which the adapter also counts.
		assertEquals(10, rows(list));
		// Pull-to-refresh loads the next, older page.
		pull(list);
		waitFor(() -> rows(list) == 12);
		// 第二页（最早的两条）排在已显示的评论之上
		assertEquals("2", ((DriverpointCommentEntity) list.getAdapter().getItem(1)).getCommentID());
		assertEquals("12", ((DriverpointCommentEntity) list.getAdapter().getItem(3)).getCommentID());
		// After loading, the header text is back to its pull label, showing the refresh state was
		// reset.
		assertEquals(activity.getString(R.string.pull_to_refresh_pull_label), text(activity, R.id.head_tipsTextView));
	}

	@Test
	public void noCommentsAndMissingValuesShowDefaults() {
		DriverPointEntity driver = driver(4);
		// 7 is above what the bar shows; the asserted rating below is 5.
		driver.setStar(7);
		// A null distance is shown as 0 km.
		driver.setDistance(null);
		// "0" years of driving is shown as "不满1年".
		driver.setDriving("0");
		DriverPointDetailActivity activity = open(driver);
		waitFor(() -> activity.findViewById(R.id.no_datas_layout).getVisibility() == View.VISIBLE);
		assertEquals("评论", text(activity, R.id.comment_counts));
		assertEquals(View.GONE, activity.findViewById(R.id.lv_reviews).getVisibility());
		assertEquals(5f, ((RatingBar) activity.findViewById(R.id.driver_ratingBar)).getRating(), 0f);
		assertEquals("距离：0公里", text(activity, R.id.driver_distance));
		assertEquals("代驾：0次 驾龄：不满1年 籍贯：浙江宁波", text(activity, R.id.driver_info));
		// A negative distance is also shown as 0 km.
		driver.setDistance(-1.5);
		assertEquals("距离：0公里", text(open(driver), R.id.driver_distance));
		// An adapter built on an empty list reports zero rows.
		assertEquals(0, new ReviewListAdapter(activity, new ArrayList<>()).getCount());
	}

	@Test
	public void busyDriverCannotBeBooked() {
		// Driver 2 is busy, so the call button is disabled and blank.
		DriverPointDetailActivity activity = open(driver(2));
		Button call = (Button) activity.findViewById(R.id.btn_call);
		assertFalse(call.isEnabled());
		assertEquals("", call.getText().toString());
		assertEquals("忙碌", text(activity, R.id.driver_status));
		assertEquals(4f, ((RatingBar) activity.findViewById(R.id.driver_ratingBar)).getRating(), 0f);
		waitFor(() -> text(activity, R.id.comment_counts).equals("评论(共2条)"));
	}

	@Test
	public void loggedInWithAddressOrdersAndFreeDriverTakesIt() {
		// A separate device ID keeps these orders out of the lists other tests look up by the
		// default device ID.
		otherDevice();
		giveFix(31.05, 121.76, "上海市浦东新区川沙路1号");
		logIn("13800001201");
		// Everything that sends requests runs inside capture, including the polling for
		// acceptance, so all printed requests are collected.
		String sent = capture(() -> {
			DriverPointDetailActivity activity = open(driver(1));
			activity.findViewById(R.id.btn_call).performClick();
			waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
			awaitTaken();
		});
		// 一次点击只下一单，带上登录手机号、定位地址和所选司机
		assertEquals(2, sent.split("/createOrder\\?").length);
		assertTrue(sent.contains("createOrder?phoneNumber=13800001201&"));
		// The address goes into the query URL-encoded as UTF-8, so the expected text is encoded
		// the same way.
		assertTrue(sent.contains("&address=" + URLEncoder.encode("上海市浦东新区川沙路1号", StandardCharsets.UTF_8) + "&"));
		// The parameters appear in the fixed order driverId, latitude, longitude.
		assertTrue(sent.contains("&driverId=1&latitude=31.05&longitude=121.76&"));
	}

	@Test
	public void notLoggedInLogsInThenOrdersOnceFixArrives() {
		otherDevice();
		DriverPointDetailActivity activity = open(driver(1));
		activity.findViewById(R.id.btn_call).performClick();
		// The login screen is started for a result, request code 2, with "more"="driver" and the
		// driver ID, so the detail screen can resume the order when it returns.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.requestCode);
		assertEquals("driver", login.intent.getStringExtra("more"));
		assertEquals("1", login.intent.getStringExtra("driverId"));
		// 登录页登录成功后返回
		logIn("13800001202");
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		// 还没有出发地址：等定位到了才下单
		giveFix(31.05, 121.76, "上海市浦东新区川沙路2号");
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		awaitTaken();
	}

	@Test
	public void leavingOrderScreensStopsLocation() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The same extra the real list passes; the detail screen needs a driver in order to set
		// itself up.
		Intent detail = new Intent(app, DriverPointDetailActivity.class).putExtra("driverpoint", driver(1));
		for (ActivityController<?> screen : List.of(Robolectric.buildActivity(DriverPointDetailActivity.class, detail),
				Robolectric.buildActivity(ManyPeopleActivity.class), Robolectric.buildActivity(SelectDriverActivity.class))) {
			// setup runs create, start and resume, so each screen has registered its location
			// listener before the check.
			screen.setup();
			assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
			// After the full teardown every listener the screen registered must be gone.
			screen.pause().stop().destroy();
			assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		}
	}

	/**
	 * 等待弹窗轮询到司机接单后关闭，并提示接单的司机
	 */
	private void awaitTaken() {
		// The latest popup app-wide; callers have already waited for one to exist.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView() instanceof WaitPopLayout);
		// The popup closes when polling finds the order taken, and the alert then names the
		// driver.
		waitFor(() -> !popup.isShowing());
		assertEquals("代驾员张建国已经接单!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * 运行期间记下 Sender 打印的请求
	 */
	private static String capture(Runnable action) {
		// stdout is swapped only while the action runs and restored in finally; the result is
		// everything printed meanwhile, decoded with the same UTF-8 used to write it.
		PrintStream out = System.out;
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sent, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return sent.toString(StandardCharsets.UTF_8);
	}

	// 换一台设备下单，不改变其他测试按种子 IMEI 查到的订单
	private void otherDevice() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000092");
	}

	private void logIn(String phone) {
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).putString("userPhone", phone).commit();
	}

	/**
	 * 用应用自己的附近司机请求从后台替身取出司机
	 */
	private DriverPointEntity driver(int id) {
		// AtomicReference carries the list from the callback to the waitFor lambda.
		AtomicReference<List<DriverPointEntity>> rows = new AtomicReference<>();
		// Longitude is passed before latitude, the same point giveFix uses elsewhere; offset 0
		// with page size 10, so the wanted ID must be on the first page.
		new Sender().send(new GetDriverpointRequest("121.76", "31.05", "", 0, 10), new ResponseListener<DriverPointEntity>() {
			@Override
			public void onReceived(BaseResultEntity<DriverPointEntity> result) {
				rows.set(result.getRespResult());
			}

			@Override
			public void onError(Exception e, HttpBaseRequest<?> request) {
				throw new AssertionError(e);
			}
		});
		waitFor(() -> rows.get() != null);
		// get throws NoSuchElementException when the ID is not on the returned page.
		return rows.get().stream().filter(d -> d.getDriverID() == id).findFirst().get();
	}

	private DriverPointDetailActivity open(DriverPointEntity driver) {
		Intent intent = new Intent(app, DriverPointDetailActivity.class).putExtra("driverpoint", driver);
		return Robolectric.buildActivity(DriverPointDetailActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int rows(ListView list) {
		// The adapter count includes header views such as the pull-to-refresh header, so they are
		// subtracted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/**
	 * 在顶部按下，下拉远超头部高度后松开
	 */
	private static void pull(ListView list) {
		// All four events share one down time t, as one gesture requires; the moves go from y=5 to
		// y=600, well past the header, so the release starts a refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 600, 0));
	}
}
