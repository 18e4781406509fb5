/*
 * Loads a page of drivers for the user. The constructor builds the getUserCalls query. results
 * builds a DriverPointEntity root whose result list holds one DriverPointEntity per respResult
 * element. Parsing runs in two stages: the four header fields first, then the counts, sign and
 * driver items inside an inner try. A failure in the first stage gives an empty list, while a
 * failure in the second keeps the drivers parsed before it.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.entity.DriverPointEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取司机信息列表
 */

public class GetUserCallsRequest extends HttpBaseRequest<DriverPointEntity> {

	public GetUserCallsRequest(String UserPhoneNumber,String PhoneKey,String strKey,int pageIndex,int pageSize) {
		super("getUserCalls?UserPhoneNumber="+UserPhoneNumber+"&PhoneKey="+PhoneKey+"&strKey="+strKey+"&pageIndex="+pageIndex+"&pageSize="+pageSize);
	}

	@Override
	public BaseResultEntity<?> results(String jsonString) {
		DriverPointEntity root = new DriverPointEntity();
		List<DriverPointEntity> list = new ArrayList<DriverPointEntity>();
		try {
			String s = jsonString.substring(jsonString.indexOf("{"),
					jsonString.lastIndexOf("}") + 1);
			JSONObject jsonObject = new JSONObject(s);

			root.setVersion(jsonObject.getString("version"));
			root.setCharset(jsonObject.getString("charset"));
			root.setRespCode(jsonObject.getString("respCode"));
			root.setRespMessage(jsonObject.getString("respMessage"));
			
			// This inner catch takes any Exception, including NumberFormatException from the
			// numeric fields below. A bad driver therefore ends the loop but does not discard the
			// drivers already added.
			try {
				root.setCurCount(jsonObject.getString("curCount"));
				root.setSumCount(jsonObject.getString("sumCount"));
				root.setSign(jsonObject.getString("sign"));
				
				JSONArray array = jsonObject.getJSONArray("respResult");
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						DriverPointEntity entity = new DriverPointEntity();
						
						String distance=json.getString("distance");
						// A blank distance becomes 0.0. A value such as "1.5" parses to 1.5, while
						// non-numeric text throws into the inner catch.
						if(!ValidateUtil.isNull(distance)){
							entity.setDistance(Double.parseDouble(distance));
						}else{
							entity.setDistance(0.0);
						}
						
						String driverId=json.getString("DriverID");
						// When DriverID is blank the setter is skipped, so the entity keeps its
						// default ID.
						if(!ValidateUtil.isNull(driverId)){
							entity.setDriverID(Integer.parseInt(driverId));
						}
						
						entity.setName(json.getString("Name"));
						entity.setLongitude(json.getString("Longitude"));
						entity.setLatitude(json.getString("Latitude"));
						entity.setStatus(json.getString("Status"));
						entity.setDriverCount(json.getString("DriverCount"));
						entity.setDriverType(json.getString("DriverType"));
						entity.setDriving(json.getString("Driving"));
						entity.setNativePlace(json.getString("NativePlace"));
						entity.setiDCard(json.getString("IDCard"));
						entity.setPhotos(json.getString("Photos"));
						entity.setPhoneNumber(json.getString("PhoneNumber"));
						entity.setAddress(json.getString("Address"));
						
						String star=json.getString("Star");
						// Star is handled like DriverID: a blank value skips the setter, and text
						// such as "4" is parsed as an integer.
						if(!ValidateUtil.isNull(star)){
							entity.setStar(Integer.parseInt(star));
						}
						
						list.add(entity);
					}
					
				}
				root.setRespResult(list);
			} catch (Exception e) {
				e.printStackTrace();
				root.setRespResult(list);
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
			root.setRespResult(new ArrayList<DriverPointEntity>());
		}
		return root;
	}

}
