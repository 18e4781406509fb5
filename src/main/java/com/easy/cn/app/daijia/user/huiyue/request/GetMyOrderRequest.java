/*
 * Fetches a page of the user's orders. The constructor builds the getMyOrder query from the phone
 * number, keys and paging values. results turns the response text into one OrderEntity that
 * carries the response header and a list of OrderEntity items. Parsing trims the text to its
 * outermost braces, reads the header, then reads each respResult element. On any failure the
 * header fields set so far stay in place and the result list is empty.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.entity.OrderEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取我的订单列表
 */
public class GetMyOrderRequest extends HttpBaseRequest<OrderEntity> {

	/**
	 * pageIndex and pageSize are appended as decimal text, so pageIndex 2 and pageSize 10 give
	 * "&pageIndex=2&pageSize=10".
	 */
	public GetMyOrderRequest(String UserPhoneNumber,String PhoneKey,String strKey,int pageIndex,int pageSize) {
		super("getMyOrder?UserPhoneNumber="+UserPhoneNumber+"&PhoneKey="+PhoneKey+"&strKey="+strKey+"&pageIndex="+pageIndex+"&pageSize="+pageSize);
	}

	@Override
	public BaseResultEntity<?> results(String jsonString) {
		List<OrderEntity> list = new ArrayList<OrderEntity>();
		OrderEntity root = new OrderEntity();
		try {
			// Keeps the text from the first "{" to the last "}", so "cb({\"a\":1})" becomes
			// "{\"a\":1}".
			String s = jsonString.substring(jsonString.indexOf("{"),
					jsonString.lastIndexOf("}") + 1);
			JSONObject jsonObject = new JSONObject(s);
			root.setVersion(jsonObject.getString("version"));
			root.setCharset(jsonObject.getString("charset"));
			root.setRespCode(jsonObject.getString("respCode"));
			root.setCurCount(jsonObject.getString("curCount"));
			root.setSumCount(jsonObject.getString("sumCount"));
			root.setRespMessage(jsonObject.getString("respMessage"));
			root.setSign(jsonObject.getString("sign"));
			
			JSONArray array = jsonObject.getJSONArray("respResult");
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					OrderEntity entity = new OrderEntity();
					// Every item key is read with getString, which throws on a missing key. The
					// catch then replaces the whole list, including items already parsed, with an
					// empty one.
					entity.setOrderNumber(json.getString("OrderNumber"));
					entity.setOrderprice(json.getString("Orderprice"));
					entity.setStartDate(json.getString("StartDate"));
					entity.setStartAddress(json.getString("StartAddress"));
					entity.setEndAddress(json.getString("EndAddress"));
					entity.setUserName(json.getString("UserName"));
					entity.setName(json.getString("Name"));
					entity.setDriverID(json.getString("DriverID"));
					entity.setDriverPhoneNumber(json.getString("DriverPhoneNumber"));
					list.add(entity);
				}
			}
			root.setRespResult(list);
		} catch (Exception e) {
			e.printStackTrace();
			root.setRespResult(new ArrayList<OrderEntity>());
		}
		return root;
	}

}
