/*
 * Looks up drivers near a coordinate, one page at a time. results parses in two stages. The outer
 * try reads version, charset, code and message, and empties the list on a JSONException. The inner
 * try reads counts, sign and the driver array, and on any exception keeps the drivers parsed so
 * far. Each element becomes a DriverPointEntity whose distance, driver ID and star are converted
 * from strings to numbers.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.entity.DriverPointEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取附近司机
 *
 */
public class GetDriverpointRequest extends HttpBaseRequest<DriverPointEntity> {

	/**
	 * 构造方法
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param strKey 
	 * @param pageIndex 当前页码值
	 * @param pageSize 每页记录数
	 */
	public GetDriverpointRequest(String longitude, String latitude, String strKey, int pageIndex, int pageSize) {
		
		// Longitude comes before latitude in both the parameters and the query; the two ints are
		// appended without encoding.
		super("getDriverpoint?longitude="+encode(longitude)+"&latitude="+encode(latitude)+"&strKey="+encode(strKey)+"&pageIndex="+pageIndex+
				"&pageSize="+pageSize);
		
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
		
		DriverPointEntity baseEntity = new DriverPointEntity();
		
		List<DriverPointEntity> list = new ArrayList<DriverPointEntity>();
		
		try{
			
			String str = json.substring(json.indexOf("{"),json.lastIndexOf("}")+1);
			
			JSONObject jo = new JSONObject(str);
			
			baseEntity.setVersion(jo.getString(BaseEntity.VERSION));
			baseEntity.setCharset(jo.getString(BaseEntity.CHARSET));
			baseEntity.setRespCode(jo.getString(BaseEntity.RESP_CODE));
			baseEntity.setRespMessage(jo.getString(BaseEntity.RESP_MESSAGE));
			
			// This inner try catches every Exception, including NumberFormatException from the
			// number parsing below, so a bad element ends the loop without losing earlier entries.
			try{
				
				baseEntity.setCurCount(jo.getString(BaseEntity.CUR_COUNT));
				baseEntity.setSumCount(jo.getString(BaseEntity.SUM_COUNT));
				baseEntity.setSign(jo.getString(BaseEntity.SIGN));
				
				JSONArray jsonArray = jo.getJSONArray(BaseResultEntity.RESP_RESULT);
			
				//当解析的时候
				if(jsonArray.length()>0){
					
					
					for(int i=0;i<jsonArray.length();i++){
						
						JSONObject object=jsonArray.getJSONObject(i);
						
						DriverPointEntity entity = new DriverPointEntity();
						
						// getString throws if distance is absent. A value flagged by
						// ValidateUtil.isNull becomes 0.00; otherwise Double.parseDouble converts
						// it, so 1.5 gives 1.5, while abc throws and stops the loop.
						String distance = object.getString("distance");
						//当解析的距离不为空时==字符串解析为double型
						if(!ValidateUtil.isNull(distance)){
							
							entity.setDistance(Double.parseDouble(distance));
							
						}else{
							
							entity.setDistance(0.00);
							
						}
						//司机ID
						String driverID = object.getString("DriverID");
						
						// When ValidateUtil.isNull flags the ID, the setter is skipped and the
						// entity keeps whatever DriverID default it has.
						if(!ValidateUtil.isNull(driverID)){
							
							entity.setDriverID(Integer.parseInt(driverID));
							
						}
						
						entity.setName(object.getString("Name"));
						
						entity.setLongitude(object.getString("Longitude"));
						
						entity.setLatitude(object.getString("Latitude"));
						
						entity.setStatus(object.getString("Status"));
						
						entity.setDriverCount(object.getString("DriverCount"));
						
						entity.setDriverType(object.getString("DriverType"));
						
						entity.setDriving(object.getString("Driving"));
						
						entity.setNativePlace(object.getString("NativePlace"));
						
						entity.setiDCard(object.getString("IDCard"));
						
						entity.setPhotos(object.getString("Photos"));
						
						entity.setPhoneNumber(object.getString("PhoneNumber"));
						
						entity.setAddress(object.getString("Address"));
						
						//当星级存在时
						String star = object.getString("Star");
						
						// Star is handled like DriverID: it is converted with Integer.parseInt
						// only when present, so 4 gives 4 and 4.5 throws, ending the loop.
						if(!ValidateUtil.isNull(star)){
							
							entity.setStar(Integer.parseInt(star));
							
						}
						
						list.add(entity);
					}
					
					
				}
				baseEntity.setRespResult(list);
				
			}catch(Exception e){
				
				e.printStackTrace();
				
				// For example, with three drivers where the second has Star x, the list holds only
				// the first driver, and the header fields remain set.
				baseEntity.setRespResult(list);
			}
			
			
			
		}catch(JSONException e){
			
			e.printStackTrace();
			
			// Reached when one of the four header keys is missing or unreadable; fields read
			// before it stay set.
			baseEntity.setRespResult(new ArrayList<DriverPointEntity>());
		}
		return baseEntity;
	}
	
}
