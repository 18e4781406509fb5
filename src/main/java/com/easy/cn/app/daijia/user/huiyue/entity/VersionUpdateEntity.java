/*
 * Result entity for a client version check: release note, version code and name, download URL,
 * upgrade flag and client version. All of them are strings set and read through plain accessors.
 * Public constants hold the key names and the two defined upgrade values.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;

/**
 * 数据实体类-版本升级
 */
public class VersionUpdateEntity extends
		BaseResultEntity<VersionUpdateEntity> {

	public static final String NOTE = "note";
	public static final String VERSIONCODE = "versionCode";
	public static final String VERSIONNAME = "versionName";
	public static final String CLIENTURL = "clientUrl";
	public static final String UPGRADE = "upgrade";
	public static final String CLIENTVERSION = "clientVersion";
	
	/**
	 * Named values for the upgrade string. setUpgrade stores any string and does not compare it
	 * against these.
	 */
	public static final String UPGRADE_ZERO = "0";
	public static final String UPGRADE_ONE = "1";

	private String note;
	/**
	 * The version code is held as text, so comparing two codes as strings puts "10" before "9".
	 * Any numeric ordering must parse the code first.
	 */
	private String versionCode;
	private String versionName;
	private String clientUrl;
	private String upgrade;
	private String clientVersion;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	public String getClientUrl() {
		return clientUrl;
	}

	public void setClientUrl(String clientUrl) {
		this.clientUrl = clientUrl;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	
}
