/*
 * Fetches the city list. results fills a CityEntity with the header fields and counts, then turns
 * each respResult element into a CityEntity holding AddressID and AddressName. A JSON error keeps
 * the header fields read so far and leaves an empty list.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.entity.CityEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取城市信息
 *
 */
public class GetCityRequest extends HttpBaseRequest<CityEntity> {

	public GetCityRequest(String strKey) {
		
		// strKey is the only parameter; a null key is sent as the text null.
		super("getCity?strKey="+encode(strKey));
		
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
		
		CityEntity baseEntity = new CityEntity();
		
		List<CityEntity> list = new ArrayList<CityEntity>();
		
		try{
			
			// Only JSONException is caught below, so a reply with no { throws out of this method
			// and Sender reports 数据错误!.
			String str = json.substring(json.indexOf("{"),json.lastIndexOf("}")+1);
			
			JSONObject jo = new JSONObject(str);
			
			baseEntity.setVersion(jo.getString(BaseEntity.VERSION));
			baseEntity.setCharset(jo.getString(BaseEntity.CHARSET));
			baseEntity.setRespCode(jo.getString(BaseEntity.RESP_CODE));
			baseEntity.setRespMessage(jo.getString(BaseEntity.RESP_MESSAGE));
			baseEntity.setSumCount(jo.getString(BaseEntity.SUM_COUNT));
			baseEntity.setCurCount(jo.getString(BaseEntity.CUR_COUNT));
			baseEntity.setSign(jo.getString(BaseEntity.SIGN));
			
			JSONArray jsonArray = jo.getJSONArray(BaseResultEntity.RESP_RESULT);
		
			//当解析的时候
			if(jsonArray.length()>0){
				
				// Every element needs both keys; one missing key aborts the loop, and the catch
				// replaces the list, dropping cities already parsed.
				for(int i=0;i<jsonArray.length();i++){
					
					CityEntity entity=new CityEntity();
					
					JSONObject object=jsonArray.getJSONObject(i);
					
					entity.setAddressID(object.getString("AddressID"));
					
					entity.setAddressName(object.getString("AddressName"));
					
					list.add(entity);
				}
			
			}
			baseEntity.setRespResult(list);
		}catch(JSONException e){
			e.printStackTrace();
			// Header fields set before the failure remain. A reply with respCode 000 and 成功 but no
			// respResult array therefore still reaches onReceived, with an empty list.
			baseEntity.setRespResult(new ArrayList<CityEntity>());
		}
		return baseEntity;
	}
	
}
