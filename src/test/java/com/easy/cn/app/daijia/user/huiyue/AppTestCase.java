/*
 * Base class for the app tests. The first setUp starts one BackendServer on a free port and puts
 * its address in the "daijia.server" system property. Every test then gets the Robolectric
 * application, phone and location permissions, and a fixed device ID. Subclasses use launch to
 * start from the manifest, giveFix to simulate a GPS fix with a geocoded address, and waitFor to
 * block until background replies have reached the main looper.
 */
package com.easy.cn.app.daijia.user.huiyue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * 测试基类：启动后台替身并让应用指向它，授予用户会授予的权限，给设备一个 IMEI 和定位。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Static, so one server and its data are shared by every test in the JVM; this is why some
	 * tests use fresh phone numbers or device IDs.
	 */
	protected static BackendServer server;

	protected Application app;

	@Before
	public void setUpDevice() {
		// The server is started only once; port 0 lets the system pick a free port.
		if (server == null) {
			server = BackendServer.start(0);
			// Set before any activity is built so the app's requests go to this server.
			System.setProperty("daijia.server", server.getAddress());
		}
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
		// Default device ID for every test; tests that need another device set a new one after
		// this method has run.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	/**
	 * 按清单里的 LAUNCHER 启动应用，启动页由包管理器查出
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T launch() {
		// Null when the manifest has no LAUNCHER activity, in which case the next line throws a
		// NullPointerException.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(clazz, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 像 GPS 一样给设备一个位置，并让地理编码得到地址
	 */
	protected Location giveFix(double latitude, double longitude, String address) {
		// A static field of ShadowDeviceGeocoder, so the address stays in place for later tests
		// until another giveFix replaces it.
		ShadowDeviceGeocoder.addressLine = address;
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled before simulateLocation so listeners registered for GPS receive
		// the fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(location);
		return location;
	}

	/**
	 * 等 Sender 的线程回来，期间运行主线程的消息
	 */
	protected static void waitFor(BooleanSupplier condition) {
		// 15-second deadline: a condition that never becomes true fails after roughly 750 rounds
		// of 20 ms sleeps.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling the main looper each round runs the work that background replies have posted
			// to it; without this, results bound for the main thread are never delivered and every
			// wait times out.
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked right after idling, so a result delivered in this round is
			// seen at once.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("等待超时");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
