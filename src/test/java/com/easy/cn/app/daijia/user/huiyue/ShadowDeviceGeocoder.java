/*
 * Replaces every Geocoder's reverse lookup with one answer built from a static address line that
 * tests set, so geocoders the app creates for itself all see the same address; isPresent always
 * reports that a geocoder exists.
 */
package com.easy.cn.app.daijia.user.huiyue;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * 宿主部分：设备的地理编码，回答测试给出的当前地址（Robolectric 自带的只对单个 Geocoder 对象生效）。
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {

	/**
	 * Shared by all Geocoder instances. Null means no address is known, and the resetter clears it
	 * between tests so that one test's address cannot leak into the next.
	 */
	static String addressLine;

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// With no address set, the lookup gives an empty list. maxResults is never consulted, so a
		// request for 0 results still gets one address.
		if (addressLine == null) {
			return Collections.emptyList();
		}
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, addressLine);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return Collections.singletonList(address);
	}

	@Resetter
	public static void reset() {
		addressLine = null;
	}
}
