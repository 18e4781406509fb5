/* 替身：腾讯微博 SDK 的 TAPI，发布的微博只存在内存中，不联网。 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

import java.util.ArrayList;
import java.util.List;

public class TAPI {
	private static final List<String> POSTS = new ArrayList<String>();// 已发布内容
	private String version;

	public TAPI(String version) {
		this.version = version;
	}

	// 发表一条微博，未授权则失败
	public String add(OAuthV1 oAuth, String format, String content, String clientip) throws Exception {
		if (oAuth == null || oAuth.getOauthToken() == null) {
			throw new Exception("未授权");
		}
		int id;
		synchronized (POSTS) {
			POSTS.add(content);
			id = POSTS.size();
		}
		// Made here; the Tencent Weibo SDK returns the server's reply instead.
		return "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + id + "\"}}";
	}

	public void shutdownConnection() {
	}
}
