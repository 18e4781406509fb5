/* 替身：百度定位 SDK 的 BDNotifyListener，位置提醒回调；替身不会触发它。 */
package com.baidu.location;

public abstract class BDNotifyListener {

	public void onNotify(BDLocation location, float distance) {
	}
}
