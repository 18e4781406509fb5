/*
 * Fetches a user's profile by phone number. The constructor builds the getUserInfo query. results
 * returns a UserEntity that holds the header fields and a list of UserEntity items. Header parsing
 * and item parsing sit in separate try blocks, so the header fields survive a failure while
 * reading items.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.entity.UserEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户信息
 */

public class GetUserInfoRequest extends HttpBaseRequest<UserEntity> {

	public GetUserInfoRequest(String PhoneNumber,String strKey) {
		super("getUserInfo?PhoneNumber="+PhoneNumber+"&strKey="+strKey);
	}

	@Override
	public BaseResultEntity<?> results(String jsonString) {
		UserEntity root = new UserEntity();
		List<UserEntity> list = new ArrayList<UserEntity>();
		JSONObject jsonObject;
		// Any failure here, including a response with no braces, returns at once with an empty
		// result list.
		try {
			String s = jsonString.substring(jsonString.indexOf("{"),
					jsonString.lastIndexOf("}") + 1);
			jsonObject = new JSONObject(s);
			root.setVersion(jsonObject.getString("version"));
			root.setCharset(jsonObject.getString("charset"));
			root.setRespCode(jsonObject.getString("respCode"));
			root.setRespMessage(jsonObject.getString("respMessage"));
		} catch (Exception e) {
			e.printStackTrace();
			root.setRespResult(new ArrayList<UserEntity>());
			return root;
		}
		
		// A failure here keeps the users parsed so far, because the catch still attaches the
		// partial list.
		try {
			root.setSign(jsonObject.getString("sign"));
			JSONArray array = jsonObject.getJSONArray("respResult");

			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					UserEntity entity = new UserEntity();
					entity.setUserName(json.getString("UserName"));
					entity.setPhoneNumber(json.getString("PhoneNumber"));
					entity.setCreateDate(json.getString("CreateDate"));
					// Balance is read here in addition to the fields that UserLoginRequest reads.
					entity.setBalance(json.getString("Balance"));
					
					list.add(entity);
				}
			}
			root.setRespResult(list);
		} catch (Exception e) {
			e.printStackTrace();
			root.setRespResult(list);
		}
		
		return root;
	}

}
