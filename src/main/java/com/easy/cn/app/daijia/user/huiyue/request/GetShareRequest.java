/*
 * Fetches share information. The constructor builds the getShare query. results copies top-level
 * response keys into a ShareEntity, reusing the generic header setters for share-specific values.
 * On any failure it returns the entity with the fields set before the failure and an empty result
 * list.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.entity.ShareEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取分享信息
 */

public class GetShareRequest extends HttpBaseRequest<ShareEntity> {

	public GetShareRequest(String PhoneKey,String strKey) {
		super("getShare?PhoneKey="+PhoneKey+"&strKey="+strKey);
	}

	@Override
	public BaseResultEntity<?> results(String jsonString) {
		ShareEntity root = new ShareEntity();
		try {
			String s = jsonString.substring(jsonString.indexOf("{"),
					jsonString.lastIndexOf("}") + 1);
			JSONObject jsonObject = new JSONObject(s);

			
			// The key mapping is shareContent to curCount, Consumerkey to method, Consummersecret
			// to charset, Count to sign and YaoCode to version. Readers must use those getters.
			root.setCurCount(jsonObject.getString("shareContent"));
			root.setRespCode(jsonObject.getString("respCode"));
			root.setRespMessage(jsonObject.getString("respMessage"));
			root.setMethod(jsonObject.getString("Consumerkey"));
			root.setCharset(jsonObject.getString("Consummersecret"));
			root.setSign(jsonObject.getString("Count"));
			root.setVersion(jsonObject.getString("YaoCode"));

		} catch (Exception e) {
			e.printStackTrace();
			root.setRespResult(new ArrayList<ShareEntity>());
		}
		return root;
	}

}
