package com.easy.cn.app.daijia.user.huiyue;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
