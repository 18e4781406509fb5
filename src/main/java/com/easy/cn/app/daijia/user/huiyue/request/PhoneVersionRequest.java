/*
 * Checks whether an app update is available. The constructor builds the phoneVersion query from
 * the version code, client version and key. results returns a VersionUpdateEntity with the header
 * fields, the PhoneCalls value in its method field and, when an update is offered, a list of
 * update entries. Update entries are read only when respCode is "000" and respMessage is non-blank
 * and differs from the server's no-upgrade text.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.entity.VersionUpdateEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app升级信息
 */

public class PhoneVersionRequest extends HttpBaseRequest<VersionUpdateEntity> {

	public PhoneVersionRequest(String versionCode, String clientVersion,
			String strKey) {
		super("phoneVersion?versionCode=" + versionCode + "&clientVersion="
				+ clientVersion + "&strKey=" + strKey);
	}

	@Override
	public BaseResultEntity<?> results(String jsonString) {
		VersionUpdateEntity root = new VersionUpdateEntity();
		List<VersionUpdateEntity> list = new ArrayList<VersionUpdateEntity>();
		try {
			String s = jsonString.substring(jsonString.indexOf("{"),
					jsonString.lastIndexOf("}") + 1);
			JSONObject jsonObject = new JSONObject(s);
			root.setVersion(jsonObject.getString("version"));
			root.setCharset(jsonObject.getString("charset"));
			root.setRespCode(jsonObject.getString("respCode"));
			root.setRespMessage(jsonObject.getString("respMessage"));
			// PhoneCalls is stored before the branch, so it is set on every response that reaches
			// this line.
			root.setMethod(jsonObject.getString("PhoneCalls"));
			root.setSign(jsonObject.getString("sign"));
			
			String messsage =jsonObject.getString("respMessage");
			// For any other respCode, or for the no-upgrade message, respResult is never set here
			// and keeps the entity's initial value.
			if (!ValidateUtil.isNull(jsonObject.getString("respCode"))&&jsonObject.getString("respCode").equals("000")){
				if(!ValidateUtil.isNull(messsage)&&!messsage.equals("最新客户端版本,不需升级")) {
					JSONArray array = jsonObject.getJSONArray("respResult");
					
					root.setMethod(jsonObject.getString("PhoneCalls"));
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							VersionUpdateEntity entity = new VersionUpdateEntity();
							JSONObject json = array.getJSONObject(i);
							entity.setVersionCode(json.getString("versionCode"));
							entity.setVersionName(json.getString("versionName"));
							entity.setUpgrade(json.getString("upgrade"));
							entity.setClientUrl(json.getString("clientUrl"));
							entity.setClientVersion(json
									.getString("clientVersion"));
							entity.setNote(json.getString("note"));
							list.add(entity);
						}
					}
					root.setRespResult(list);
				} else {
					root.setMethod(jsonObject.getString("PhoneCalls"));
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught here, and it yields an empty result list with the
			// header fields read so far.
			e.printStackTrace();
			root.setRespResult(new ArrayList<VersionUpdateEntity>());
		}
		return root;
	}
}
