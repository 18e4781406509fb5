/*
 * Answers false for every context and intent, so activity starts inside an ActivityGroup are never
 * treated as SDK sandbox activities.
 */
package com.easy.cn.app.daijia.user.huiyue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * 宿主缺口：Robolectric 在 SDK 35 上回答不了 SdkSandboxActivityAuthority，ActivityGroup 的子页面因此启动失败。
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
