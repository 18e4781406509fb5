/*
 * Looks up the price entries and notes for an address ID. The constructor builds the
 * getPriceByAddressID query. results trims the response to its outermost braces, fills a
 * GetPriceByAddress root with the header fields, then builds a list of price items from respResult
 * and a list of NoteEntity from note. Both lists are attached only after both arrays parse, so a
 * failure in either leaves the notes unset and the price result empty.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.entity.GetPriceByAddress;
import com.easy.cn.app.daijia.user.huiyue.entity.NoteEntity;
import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;
import com.easy.cn.app.daijia.user.huiyue.net.HttpBaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据addresesId获取价格
 */
public class GetPriceByAddressIDRequest extends
		HttpBaseRequest<GetPriceByAddress> {

	public GetPriceByAddressIDRequest(String strAddressID, String strKey) {
		super("getPriceByAddressID?strAddressID=" + strAddressID + "&strKey="
				+ strKey);
	}

	@Override
	public BaseResultEntity<?> results(String jsonString) {
		GetPriceByAddress root = new GetPriceByAddress();
		List<GetPriceByAddress> list = new ArrayList<GetPriceByAddress>();
		List<NoteEntity> noteList = new ArrayList<NoteEntity>();
		try {
			String s = jsonString.substring(jsonString.indexOf("{"),
					jsonString.lastIndexOf("}") + 1);
			JSONObject jsonObject = new JSONObject(s);

			root.setVersion(jsonObject.getString("version"));
			root.setCharset(jsonObject.getString("charset"));
			root.setRespCode(jsonObject.getString("respCode"));
			root.setRespMessage(jsonObject.getString("respMessage"));
			root.setSumCount(jsonObject.getString("sumCount"));
			root.setCurCount(jsonObject.getString("curCount"));
			root.setSign(jsonObject.getString("sign"));

			JSONArray array = jsonObject.getJSONArray("respResult");
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					GetPriceByAddress entity = new GetPriceByAddress();
					entity.setPriceID(json.getString("PriceID"));
					entity.setPriceName(json.getString("PriceName"));
					entity.setPrice(json.getString("Price"));
					entity.setAddressId(json.getString("AddressId"));

					list.add(entity);
				}
			}
			
			// note is read after respResult, so a missing note key throws JSONException even when
			// the prices parsed without error.
			JSONArray noteArray = jsonObject.getJSONArray("note");
			if (noteArray.length() > 0) {
				for (int i = 0; i < noteArray.length(); i++) {
					JSONObject json = noteArray.getJSONObject(i);
					NoteEntity entity = new NoteEntity();
					entity.setCommPageID(json.getString("CommPageID"));
					// The note content is taken from the PriceContent key, not from a
					// CommPageContent key.
					entity.setCommPageContent(json.getString("PriceContent"));
					entity.setAddressId(json.getString("AddressId"));
					

					noteList.add(entity);
				}
			}
			root.setNote(noteList);
			root.setRespResult(list);
			// The root is also stored as its own single result, so the single-result slot holds
			// this same object with the header, the notes and the list.
			root.setRespSingResult(root);
		} catch (JSONException e) {
			e.printStackTrace();
			root.setRespResult(new ArrayList<GetPriceByAddress>());
		}
		return root;
	}

}
