/* 替身：腾讯微博 SDK 的 OAuthV1Client，在本机发放令牌，不联网。 */
package com.tencent.weibo.oauthv1;

import java.util.UUID;

public class OAuthV1Client {

	// 换取访问令牌
	public static OAuthV1 accessToken(OAuthV1 oAuth) throws Exception {
		if (oAuth == null) {
			throw new Exception("授权信息为空");
		}
		// A random UUID, where the Tencent Weibo SDK asks the server.
		oAuth.oauthToken = UUID.randomUUID().toString();
		return oAuth;
	}
}
