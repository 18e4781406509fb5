/*
 * Drives MainActivity under Robolectric to check four things: a location fix centres the map and
 * draws nearby drivers, the list view shows, refreshes and opens them, the version check either
 * saves a service number or shows optional and forced update dialogs, and a Weibo authorisation
 * result posts the stored share text. Every test sets the static MainActivity.update before
 * building the activity: "true" where a version check is expected, "false" elsewhere. A finished
 * check sets it back to "false". Request URLs are checked by copying System.out into a buffer.
 * captureRequests installs the copy before each test and restoreOut removes it afterwards.
 */
package com.easy.cn.app.daijia.user.huiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.easy.cn.app.daijia.user.huiyue.activity.DriverPointDetailActivity;
import com.easy.cn.app.daijia.user.huiyue.activity.MainActivity;
import com.easy.cn.app.daijia.user.huiyue.entity.DriverPointEntity;
import com.easy.cn.app.daijia.user.huiyue.map.DriverpointOverlay;
import com.easy.cn.app.daijia.user.huiyue.widget.PullToRefreshListView;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv1.OAuthV1;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 首页地图：定位、附近司机地图与列表、版本检查、微博分享结果
 */
public class MainActivityTest extends AppTestCase {

	/**
	 * Real console stream, saved so output still reaches it during the test and so restoreOut can
	 * put it back.
	 */
	private PrintStream stdout;
	/**
	 * Never cleared during a test, so contains() checks match any request made so far, not only
	 * the most recent one.
	 */
	private ByteArrayOutputStream sent;// 本测试期间的控制台输出（含请求地址）

	@Before
	public void captureRequests() {
		stdout = System.out;
		sent = new ByteArrayOutputStream();
		// Each byte goes to both the saved stream and the buffer, and autoflush pushes println
		// output through at once. The buffer is read back with sent.toString(), which uses the
		// platform default charset; the URL asserted below is plain ASCII.
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				stdout.write(b);
				sent.write(b);
			}
		}, true));
	}

	@After
	public void restoreOut() {
		// Runs even when a test fails, so later tests in the same JVM don't keep writing into this
		// test's buffer.
		System.setOut(stdout);
	}

	@Test
	public void fixCentresMapAndDrawsNearbyDrivers() {
		// With "false" no update dialog is expected, so the latest dialog seen below belongs to
		// the driver loading.
		MainActivity.update = "false";
		giveFix(31.05, 121.76, "上海市浦东新区川沙路");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MapView map = (MapView) main.findViewById(R.id.map_View);
		// drivers(map) stays null until the first DriverpointOverlay is added, so this waits for
		// the nearby-driver request to finish.
		waitFor(() -> drivers(map) != null);
		// The fix is given in GCJ-02 degrees while the map uses Baidu coordinates, so the expected
		// centre goes through baidu() rather than being built directly.
		GeoPoint here = baidu(31.05, 121.76);
		assertTrue(centredOn(map, here));
		// Child 3 is taken as the position marker, which assumes three earlier MapView children.
		// The later count of 4 relies on the same layout.
		Button button = (Button) map.getChildAt(3);
		assertEquals("您在这里", button.getText().toString());
		// Only the latitude in E6 units is compared, so the marker's longitude is not checked
		// here.
		assertEquals(here.getLatitudeE6(), ((MapView.LayoutParams) button.getLayoutParams()).point.getLatitudeE6());
		assertEquals("上海市浦东新区川沙路", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("address", null));
		// pageIndex=0 with pageSize=10 matches the 10 overlay items asserted next. Longitude comes
		// before latitude in this query.
		assertTrue(sent.toString().contains("getDriverpoint?longitude=121.76&latitude=31.05&strKey=&pageIndex=0&pageSize=10"));
		DriverpointOverlay drivers = drivers(map);
		assertEquals(10, drivers.size());

		// 点司机标记进入详情
		int nearest = 0;
		// Finds the expected driver by title, because the order of overlay items is not fixed by
		// the test.
		while (!"张建国".equals(drivers.getItem(nearest).getTitle())) {
			nearest++;
		}
		// A DOWN then UP at the same point, 5 px above the driver's projected pixel, is what the
		// overlay receives as a tap on that marker.
		Point p = map.getProjection().toPixels(drivers.getItem(nearest).getPoint(), null);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		// getNextStartedActivity removes the intent from Robolectric's queue, so each started
		// activity can be read only once.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DriverPointDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("张建国", ((DriverPointEntity) detail.getSerializableExtra("driverpoint")).getName());

		// 地图被移开后，定位按钮回到当前位置，“您在这里”只有一个
		map.getController().setCenter(new GeoPoint(31000000, 121000000));
		main.findViewById(R.id.btn_location).performClick();
		assertTrue(centredOn(map, here));
		// Still four children: the button moves the existing marker instead of adding a second
		// one.
		assertEquals(4, map.getChildCount());

		// 列表页不跟随新定位，回到地图后跟随；站在司机陈伟的位置时，他画在“您在这里”下
		main.findViewById(R.id.btn_list).performClick();
		giveFix(31.07, 121.775, "上海市浦东新区妙境路");
		// The reload set off by the new fix is taken as finished once the latest dialog exists and
		// has closed. While the list is showing, the map must still be on the old point.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(centredOn(map, here));
		main.findViewById(R.id.btn_map).performClick();
		// != is an identity check: a new overlay object shows the drivers were reloaded for the
		// new centre, not just that the map moved.
		waitFor(() -> centredOn(map, baidu(31.07, 121.775)) && drivers(map) != drivers);
		DriverpointOverlay near = drivers(map);
		int chen = 0;
		while (!"陈伟".equals(near.getItem(chen).getTitle())) {
			chen++;
		}
		// Both project to the same pixel, which shows the new fix lies exactly on that driver's
		// point while child 3 is still the position marker.
		assertEquals(map.getProjection().toPixels(((MapView.LayoutParams) map.getChildAt(3).getLayoutParams()).point, null),
				map.getProjection().toPixels(near.getItem(chen).getPoint(), null));
	}

	@Test
	public void listShowsNearbyDriversRefreshesAndOpensDetail() {
		MainActivity.update = "false";
		giveFix(31.05, 121.76, "上海市浦东新区川沙路");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MapView map = (MapView) main.findViewById(R.id.map_View);
		// Waits for the map's first driver load before switching, so the list is built from a
		// located position.
		waitFor(() -> drivers(map) != null);
		main.findViewById(R.id.btn_list).performClick();
		PullToRefreshListView lv = (PullToRefreshListView) main.findViewById(R.id.lv_pull);
		// The adapter is set only when the list data arrives; the loading dialog is expected
		// closed by then.
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.list_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.map_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.no_datas_layout).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(11, lv.getCount());// 头部 + 10 位司机
		// Robolectric lays out no rows until populateItems, so getChildAt would return null. Child
		// 0 is the pull header, so the first driver is child 1.
		shadowOf(lv).populateItems();
		View first = lv.getChildAt(1);
		assertEquals("张建国", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("距离：0.5公里", ((TextView) first.findViewById(R.id.tv_diatance)).getText().toString());

		// 下拉刷新重新加载
		ListAdapter before = lv.getAdapter();
		// One timestamp for the whole gesture: DOWN at y=5, MOVE in 20 px steps from 25 to 405,
		// then UP at 405. That is a 400 px pull, and the wait for a new adapter confirms it
		// started a refresh.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int y = 25; y <= 405; y += 20) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 405, 0));
		// The refresh installs a new adapter rather than updating the old one, so the change of
		// identity is the signal.
		waitFor(() -> lv.getAdapter() != before);

		// 点第二行进入该司机详情
		shadowOf(lv).populateItems();
		lv.getChildAt(2).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DriverPointDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("李明", ((DriverPointEntity) detail.getSerializableExtra("driverpoint")).getName());

		// 在北京附近没有司机：列表显示无数据的提示
		main.findViewById(R.id.btn_map).performClick();
		giveFix(39.915, 116.404, "北京市东城区");
		waitFor(() -> centredOn(map, baidu(39.915, 116.404)));
		main.findViewById(R.id.btn_list).performClick();
		// The loading dialog shown by the switch is captured before waiting, so the wait watches
		// this dialog and not a later one.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_datas_layout).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
	}

	@Test
	public void listBeforeAnyFixOpensChosenRowsDriverWithOnePhotoLoader() {
		MainActivity.update = "false";
		// Counted before the activity exists, so the check below covers only loaders this activity
		// started.
		long loaders = photoLoaders();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) main.findViewById(R.id.lv_pull);
		// 每次切到列表都换一个新的列表，照片仍由同一个取图线程加载
		for (int i = 0; i < 2; i++) {
			ListAdapter before = lv.getAdapter();
			main.findViewById(R.id.btn_map).performClick();
			main.findViewById(R.id.btn_list).performClick();
			// before is read at the start of each pass, so the second pass also waits for its own
			// new adapter.
			waitFor(() -> lv.getAdapter() != before);
			shadowOf(lv).populateItems();
		}
		// Two list builds with row layouts may add at most one loader. One loader per list would
		// make the difference 2 and fail.
		assertTrue(photoLoaders() - loaders <= 1);
		// 还没有定位：列表按默认位置列出，选中第二行进入该司机详情
		lv.performItemClick(lv.getChildAt(2), 2, lv.getItemIdAtPosition(2));
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("李明", ((DriverPointEntity) detail.getSerializableExtra("driverpoint")).getName());
	}

	@Test
	public void latestVersionSavesServiceNumberForCall() {
		MainActivity.update = "true";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SharedPreferences user = app.getSharedPreferences("user", Context.MODE_PRIVATE);
		// A check that finds the current version stores the service number in prefs; waiting on
		// that value is the completion signal.
		waitFor(() -> "4001234567".equals(user.getString("phone", null)));
		// The check resets the static flag, so it runs once each time the flag is set to "true".
		assertEquals("false", MainActivity.update);
		main.findViewById(R.id.btn_call).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("4001234567", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button handlers are posted to the main looper, so the looper is idled before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	@Test
	public void optionalUpdateCanBeSilencedAndForcedUpdateExits() {
		// With versionCode 2 the check offers an optional update. Version 1, set further down,
		// gets a forced one.
		installedVersion(2);
		MainActivity.update = "true";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增优惠券和分享功能，优化附近司机列表。", ((TextView) offer.findViewById(R.id.updateMessage)).getText().toString());
		((CheckBox) offer.findViewById(R.id.isUpdate)).performClick();
		assertTrue(app.getSharedPreferences("updateVersion", Context.MODE_PRIVATE).getBoolean("3", false));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/download/daijia.apk"));

		// 再检查一次：不再提示
		MainActivity.update = "true";
		// A second activity with the flag on. Its progress dialog closing means the check ran.
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// The same latest alert as before means no new offer appeared after silencing.
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());

		// 强制升级：只能升级或退出
		installedVersion(1);
		MainActivity.update = "true";
		MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for any alert other than the earlier offer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		// Not cancelable, so back cannot dismiss it; only its two buttons remain.
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals("立即升级", forced.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(old.isFinishing());
	}

	@Test
	public void weiboResultPostsShareTextOrToastsFailure() throws Exception {
		MainActivity.update = "false";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Stored before the result arrives, because the share text is read from prefs when
		// posting.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("shareContent", "找代驾，用这个").commit();
		// onActivityResult is protected, so reflection calls it directly with request and result
		// code 1 and an OAuthV1 in the "oauth" extra.
		Method result = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(main, 1, 1, new Intent().putExtra("oauth", new OAuthV1()));
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The test reads TAPI's static POSTS list by reflection and expects its last entry to be
		// the share text.
		Field posts = TAPI.class.getDeclaredField("POSTS");
		posts.setAccessible(true);
		List<?> list = (List<?>) posts.get(null);
		assertEquals("找代驾，用这个", list.get(list.size() - 1));

		// 没有授权信息则分享失败
		result.invoke(main, 1, 1, new Intent().putExtra("oauth", (Serializable) null));
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	// 正在运行的取图线程数
	private static long photoLoaders() {
		// Matches live threads by the class-name suffix NetworkImage$GetImageThread.
		// Thread.getAllStackTraces lists only live threads, so finished loaders drop out of the
		// count.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().endsWith("NetworkImage$GetImageThread")).count();
	}

	private void installedVersion(int code) {
		// Changes the versionCode Robolectric reports for this app's package. The update tests
		// vary it to get different offers.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
	}

	// 最近加上的司机覆盖物
	private static DriverpointOverlay drivers(MapView map) {
		// Keeps the last match, so after a reload the newest overlay is returned even if older
		// ones are still in the list.
		DriverpointOverlay last = null;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof DriverpointOverlay) {
				last = (DriverpointOverlay) o;
			}
		}
		return last;
	}

	// 国测局定位换成百度坐标
	private static GeoPoint baidu(double lat, double lon) {
		// Degrees become E6 integers by truncating, e.g. 121.76 → 121760000, then go through GCJ
		// to Baidu conversion and bundleDecode back into a GeoPoint.
		return CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6))));
	}

	private static boolean centredOn(MapView map, GeoPoint p) {
		// The point must land on exactly the integer-halved centre pixel, e.g. (240, 400) for a
		// 480×800 map. Width 0 means the view has not been laid out yet and counts as not centred.
		Point px = map.getProjection().toPixels(p, null);
		return map.getWidth() > 0 && px.x == map.getWidth() / 2 && px.y == map.getHeight() / 2;
	}
}
