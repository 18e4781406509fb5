/* 替身：腾讯微博 SDK 的 OAuthV1，保存授权令牌。 */
package com.tencent.weibo.oauthv1;

import java.io.Serializable;

public class OAuthV1 implements Serializable {
	private static final long serialVersionUID = 1L;
	String oauthToken;// 访问令牌，授权后才有

	public String getOauthToken() {
		return oauthToken;
	}
}
