/*
 * Applies a coupon number for a phone number via couponUsageE; the reply becomes a BaseEntity
 * holding only header fields, or null when it cannot be parsed.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 使用优惠券
 */
public class CouponUsageRequest extends HttpBaseRequest<BaseEntity> {

	/**
	 * 构造方法
	 * @param couponNumber 绑定优惠券编号
	 * @param phoneNumber 用户手机号码
	 * @param strKey 
	 */
	public CouponUsageRequest(String couponNumber, String phoneNumber, String strKey) {
		
		// The method name couponUsageE is sent exactly as written; Sender adds the server address
		// and &DepID=.
		super("couponUsageE?CouponNumber="+encode(couponNumber)+"&PhoneNumber="+encode(phoneNumber)+"&strKey="+encode(strKey));
		
	}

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
			
			// getString throws on any absent key, so all five header keys must be present for a
			// non-null result.
			baseEntity.setVersion(jo.getString(BaseEntity.VERSION));
			baseEntity.setCharset(jo.getString(BaseEntity.CHARSET));
			baseEntity.setRespCode(jo.getString(BaseEntity.RESP_CODE));
			baseEntity.setRespMessage(jo.getString(BaseEntity.RESP_MESSAGE));
			baseEntity.setSign(jo.getString(BaseEntity.SIGN));
			
		}catch(Exception e){
			
			e.printStackTrace();
			
			// A null here makes Sender's entity.getRespCode() throw, and Sender's catch-all turns
			// that into onError with 数据错误!.
			baseEntity = null;
			
		}
		return baseEntity;
	}
	
}
