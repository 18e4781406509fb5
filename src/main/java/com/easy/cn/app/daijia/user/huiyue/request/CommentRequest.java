/*
 * Posts a star level and comment text for a driver through the Comment method; results keeps only
 * version, charset, code, message and sign.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 
 * @desc 评价
 */
public class CommentRequest extends HttpBaseRequest<BaseEntity> {

	/**
	 * 构造方法
	 * @param driverID 司机ID
	 * @param phoneNumber 客户手机号码
	 * @param Content 评价内容
	 * @param Level 评价星级
	 * @param strKey 
	 */
	public CommentRequest(String driverID,String phoneNumber, String Content,String Level,String strKey) {
		
		// Every value passes through encode, so spaces and non-ASCII text arrive form-encoded; for
		// example, a b becomes a+b.
		super("Comment?driverID="+encode(driverID)+"&phoneNumber="+encode(phoneNumber)+"&Content="+encode(Content)+"&Level="+encode(Level)+"&strKey="+encode(strKey));
		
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
			
			// If no } follows the first {, either substring or the JSONObject constructor throws,
			// and null is returned.
			String str = json.substring(json.indexOf("{"),json.lastIndexOf("}")+1);
			
			JSONObject jo = new JSONObject(str);
			
			baseEntity.setVersion(jo.getString(BaseEntity.VERSION));
			baseEntity.setCharset(jo.getString(BaseEntity.CHARSET));
			baseEntity.setRespCode(jo.getString(BaseEntity.RESP_CODE));
			baseEntity.setRespMessage(jo.getString(BaseEntity.RESP_MESSAGE));
			baseEntity.setSign(jo.getString(BaseEntity.SIGN));
			
			
		}catch(Exception e){
			
			e.printStackTrace();
			
			// Setters run in order, so a failure at sign still loses the code already read,
			// because the whole entity is dropped.
			baseEntity = null;
			
		}
		return baseEntity;
	}
	
}
