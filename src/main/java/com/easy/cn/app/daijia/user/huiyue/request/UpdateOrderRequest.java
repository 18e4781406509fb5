/*
 * Sends an update for an order number and request type, then parses the reply into a BaseEntity.
 * Its method field holds orderstatus and its sign field holds driverName.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.net.BaseEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;

import org.json.JSONObject;

/**
 * 修改下单信息
 */

public class UpdateOrderRequest extends HttpBaseRequest<BaseEntity> {

	public UpdateOrderRequest(String orderNumber,String requestType,String strKey) {
		super("updateOrder?orderNumber="+orderNumber+"&requestType="+requestType+"&strKey="+strKey);
	}

	@Override
	public BaseResultEntity<?> results(String jsonString) {
		BaseEntity root = new BaseEntity();
		try {
			String s = jsonString.substring(jsonString.indexOf("{"),
					jsonString.lastIndexOf("}") + 1);
			JSONObject jsonObject = new JSONObject(s);

			root.setVersion(jsonObject.getString("version"));
			root.setCharset(jsonObject.getString("charset"));
			root.setRespCode(jsonObject.getString("respCode"));
			root.setRespMessage(jsonObject.getString("respMessage"));
			root.setMethod(jsonObject.getString("orderstatus"));
			// Every key is required: if any key is missing, driverName included, the catch returns
			// null rather than a partly filled entity.
			root.setSign(jsonObject.getString("driverName"));
		} catch (Exception e) {
			e.printStackTrace();
			root = null;
		}
		return root;
	}

}
