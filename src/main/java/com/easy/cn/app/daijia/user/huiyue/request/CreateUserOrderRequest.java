/*
 * Places a driving order through one of two server methods: createOrder, which also carries
 * coordinates and a chosen driver, or createUserOrder, which does not. Both constructors
 * URL-encode every value into the query. results reads the header and the new order number, and
 * returns null if any of them is missing.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 创建订单请求
 */
public class CreateUserOrderRequest extends HttpBaseRequest<BaseEntity> {
	/**  
	 * 构造方法（createOrder，可指定司机）
	 * @param phoneNumber 手机号码
	 * @param userDate 下单时间
	 * @param peoplecount 人数
	 * @param address 地址
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param addressID
	 * @param phoneKey
	 * @param driverId 指定司机ID
	 * @param strKey 
	 */
	public CreateUserOrderRequest(String phoneNumber, String userDate,String peoplecount, String address,
			String latitude, String longitude, String addressID, String phoneKey, String driverId, String strKey) {

		// The query order differs from the parameter order: AddressID, PhoneKey and strKey come
		// before driverId, latitude and longitude.
		super("createOrder?phoneNumber=" + encode(phoneNumber) + "&userDate=" + encode(userDate) + "&peoplecount="
				+ encode(peoplecount) +"&address=" + encode(address) +"&AddressID="+encode(addressID) + "&PhoneKey="+encode(phoneKey)+"&strKey="
				+encode(strKey)+"&driverId="+encode(driverId)+"&latitude="+encode(latitude)+
				"&longitude="+encode(longitude));
		
	}
	/**
	 * 构造方法（createUserOrder）
	 * @param phoneNumber
	 * @param userDate
	 * @param peoplecount
	 * @param address
	 * @param addressID
	 * @param phoneKey
	 * @param strKey
	 */
	public CreateUserOrderRequest(String phoneNumber, String userDate,String peoplecount, String address,String addressID, String phoneKey, String strKey) {

		// Sends the same fields as createOrder, minus driverId, latitude and longitude.
		super("createUserOrder?phoneNumber=" + encode(phoneNumber) + "&userDate=" + encode(userDate) + "&peoplecount="
				+ encode(peoplecount) + "&address=" + encode(address) + "&AddressID="+encode(addressID)+"&PhoneKey="+encode(phoneKey)+"&strKey="+encode(strKey));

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
			
			baseEntity.setVersion(jo.getString(BaseEntity.VERSION));
			baseEntity.setCharset(jo.getString(BaseEntity.CHARSET));
			baseEntity.setRespCode(jo.getString(BaseEntity.RESP_CODE));
			baseEntity.setRespMessage(jo.getString(BaseEntity.RESP_MESSAGE));
			// The order number is stored in the method field, so callers read it back with
			// getMethod() on the returned entity. It is read before sign, so a reply without
			// orderNumber fails before sign is looked at.
			baseEntity.setMethod(jo.getString(BaseEntity.ORDERNUMBER));
			baseEntity.setSign(jo.getString(BaseEntity.SIGN));
			
		}catch(Exception e){
			
			e.printStackTrace();
			
			// Every parse failure gives null, which Sender turns into onError with 数据错误!.
			baseEntity = null;
			
		}
		return baseEntity;
	}
	
}
