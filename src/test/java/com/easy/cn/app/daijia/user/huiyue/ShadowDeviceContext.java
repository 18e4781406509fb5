/*
 * Shadows the framework ContextImpl so that getSystemService, called on any context other than the
 * application's base context, forwards telephony and location lookups to that base context. All
 * other service names, and the base context itself, go through ShadowContextImpl's usual lookup.
 */
package com.easy.cn.app.daijia.user.huiyue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * 宿主部分：手机上每个页面读到的是同一部设备。Robolectric 给 ActivityGroup 子页面的上下文另建 TelephonyManager
 * 和 LocationManager（状态各自独立），这里让每个上下文都拿到应用的那一个，IMEI 与定位因此各页面一致。
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowDeviceContext extends ShadowContextImpl {

	/**
	 * Robolectric injects the ContextImpl instance this shadow is attached to.
	 */
	@RealObject
	private Context real;

	@Override
	@Implementation
	protected Object getSystemService(String name) {
		if (Context.TELEPHONY_SERVICE.equals(name) || Context.LOCATION_SERVICE.equals(name)) {
			Context device = RuntimeEnvironment.getApplication().getBaseContext();
			// The base context's own lookup also passes through this method, so without this
			// identity check it would call itself again here and recurse without end.
			if (real != device) {
				return device.getSystemService(name);
			}
		}
		return super.getSystemService(name);
	}
}
