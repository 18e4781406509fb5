/*
 * Pages through a driver's comments: the constructor sends driverID and strKey encoded, and
 * pageIndex and pageSize as plain integers. results copies the header fields and counts into a
 * DriverpointCommentEntity. It then builds one DriverpointCommentEntity with six string fields for
 * each respResult element. Any JSONException empties the list but keeps the header fields already
 * set.
 */
package com.easy.cn.app.daijia.user.huiyue.request;

import com.easy.cn.app.daijia.user.huiyue.entity.DriverpointCommentEntity;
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
 * 获取司机评价列表
 */
public class GetCommentRequest extends HttpBaseRequest<DriverpointCommentEntity> {

	/**
	 * 构造方法
	 * @param driverID 司机ID
	 * @param strKey 
	 * @param pageIndex 当前页码值
	 * @param pageSize 每页记录数
	 */
	public GetCommentRequest(String driverID, String strKey, int pageIndex, int pageSize) {
		
		// ints need no encoding; pageIndex 2 and pageSize 10 give &pageIndex=2&pageSize=10.
		super("getComment?driverID="+encode(driverID)+"&strKey="+encode(strKey)+"&pageIndex="+pageIndex+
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
		
		DriverpointCommentEntity baseEntity = new DriverpointCommentEntity();
		
		List<DriverpointCommentEntity> list = new ArrayList<DriverpointCommentEntity>();
		
		try{
			
			// A reply without { makes substring throw an exception that this method does not
			// catch, so it reaches Sender's catch-all.
			String str = json.substring(json.indexOf("{"),json.lastIndexOf("}")+1);
			
			JSONObject jo = new JSONObject(str);
			
			baseEntity.setVersion(jo.getString(BaseEntity.VERSION));
			baseEntity.setCharset(jo.getString(BaseEntity.CHARSET));
			baseEntity.setRespCode(jo.getString(BaseEntity.RESP_CODE));
			baseEntity.setRespMessage(jo.getString(BaseEntity.RESP_MESSAGE));
			baseEntity.setCurCount(jo.getString(BaseEntity.CUR_COUNT));
			baseEntity.setSumCount(jo.getString(BaseEntity.SUM_COUNT));
			baseEntity.setSign(jo.getString(BaseEntity.SIGN));
			
			JSONArray jsonArray = jo.getJSONArray(BaseResultEntity.RESP_RESULT);
		
			//当解析的时候
			if(jsonArray.length()>0){
				
				// Each element must carry CommentID, DriverID, PhoneNumber, Content, Level and
				// CommentDate; getString throws on the first absent key.
				for(int i=0;i<jsonArray.length();i++){
					
					JSONObject object=jsonArray.getJSONObject(i);
					
					DriverpointCommentEntity entity=new DriverpointCommentEntity();
					
					entity.setCommentID(object.getString("CommentID"));
					
					entity.setDriverID(object.getString("DriverID"));
					
					entity.setPhoneNumber(object.getString("PhoneNumber"));
					
					entity.setContent(object.getString("Content"));
					
					entity.setLevel(object.getString("Level"));
					
					entity.setCommentDate(object.getString("CommentDate"));
					
					
					list.add(entity);
				}
			
			}
			baseEntity.setRespResult(list);
		}catch(JSONException e){
			
			e.printStackTrace();
			
			// A failure on the fourth of ten elements discards the three already parsed, since the
			// list is replaced rather than kept.
			baseEntity.setRespResult(new ArrayList<DriverpointCommentEntity>());
		}
		return baseEntity;
	}
	
}
