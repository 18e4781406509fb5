/*
 * Records a user's call to a driver. The constructor URL-encodes the phone numbers, coordinates
 * and keys into the addUserCalls query, and results reads only the header fields into a
 * BaseEntity.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 记录用户呼叫
 */
public class AddUserCallsRequest extends HttpBaseRequest<BaseEntity> {

	/**
	 * 构造方法
	 * @param userPhoneNumber 用户手机号码
	 * @param callPhoneNumber 呼叫代驾手机号码
	 * @param Longitude 用户所在地经度
	 * @param Latitude 用户所在地纬度
	 * @param strKey 
	 * @param phoneKey 用户手机IMEI码
	 */
	public AddUserCallsRequest(String userPhoneNumber, String callPhoneNumber,String Longitude ,String Latitude 
			,String strKey, String phoneKey) {
		
		// Query keys are spelled as written, including CallPhoneNunber. PhoneKey is placed before
		// strKey, although the parameters list them the other way round.
		super("addUserCalls?UserPhoneNumber="+encode(userPhoneNumber)+"&CallPhoneNunber="+encode(callPhoneNumber)+
				"&Longitude="+encode(Longitude)+"&Latitude="+encode(Latitude)+"&PhoneKey="+encode(phoneKey)+"&strKey="+encode(strKey));
		
	}

	/**
	 * Returns null for null input; every Java platform supports UTF-8, so the wrapped exception is
	 * not expected in practice.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public BaseResultEntity<?> results(String json) {
		
		BaseEntity baseEntity = new BaseEntity();
		
		try{
			
			String str = json.substring(json.indexOf("{"),json.lastIndexOf("}")+1);
			
			JSONObject jo = new JSONObject(str);
			
			baseEntity.setVersion(jo.getString(BaseEntity.VERSION));
			baseEntity.setCharset(jo.getString(BaseEntity.CHARSET));
			baseEntity.setRespCode(jo.getString(BaseEntity.RESP_CODE));
			baseEntity.setRespMessage(jo.getString(BaseEntity.RESP_MESSAGE));
			baseEntity.setSign(jo.getString(BaseEntity.SIGN));
			
		}catch(Exception e){
			
			e.printStackTrace();
			
			// Any failure discards the partly filled entity, including a missing key for which
			// getString throws. Sender then reports 数据错误! when it dereferences the null.
			baseEntity = null;
			
		}
		return baseEntity;
	}
	
}
