/*
 * Holds one server reply: header strings such as response code, message, counts and sign, plus a
 * typed result list. The constants name the JSON keys that the request parsers read. The @Expose
 * fields are the ones a Gson built with excludeFieldsWithoutExposeAnnotation fills. respSingResult
 * has no @Expose, so it is set only through getRespSingResult or its setter. Subclasses bind T to
 * themselves, which is what the bound T extends BaseResultEntity<T> in HttpBaseRequest requires.
 */
package com.easy.cn.app.daijia.user.huiyue.net;

import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class BaseResultEntity<T> implements Serializable{
	private static final long serialVersionUID = 1787651236854608042L;
	public static final String SUM_COUNT="sumCount";//总记录条数
	public static final String CUR_COUNT="curCount";//当前页记录数
	public static final String VERSION="version";//版本号
	public static final String CHARSET="charset";//字符集
	public static final String RESP_CODE="respCode";//响应编码
	public static final String RESP_MESSAGE="respMessage";//响应消息
	public static final String RESP_RESULT="respResult";//响应结果集合
	public static final String SIGN="sign";//签证码
	
	@Expose
	private String sumCount;//总记录条数
	
	@Expose
	private String curCount;//当前页记录数
	
	@Expose
	private String version;//版本号
	
	@Expose
	private String charset;//字符集
	
	@Expose
	private String respCode;//响应编码
	
	@Expose
	private String respMessage;//响应消息
	
	@Expose
	private List<T> respResult;//响应结果集合
	
	
	@Expose
	private String sign;//签证码
	
	@Expose
	private String method;//请求的方法名
	
	/**
	 * Holds the first element last taken by getRespSingResult, or the value passed to
	 * setRespSingResult; getRespOtherResult returns it without looking at respResult.
	 */
	private T respSingResult;
	/**
	 * 只有当list大于0的时候，链接可以用的有效数据
	 */
	public T getRespSingResult() {
		// Returns the first list element and caches it in respSingResult. On a null or empty list
		// it returns null but leaves any earlier cached value in place, so getRespOtherResult can
		// still return that value.
		if(!ValidateUtil.isNull(respResult)&&respResult.size()>0){
			respSingResult=respResult.get(0);
			return respSingResult;
		}else{
			return null;
		}
	}
	public String getCurCount() {
		return curCount;
	}
	public void setCurCount(String curCount) {
		this.curCount = curCount;
	}
	public String getSumCount() {
		return sumCount;
	}
	public void setSumCount(String sumCount) {
		this.sumCount = sumCount;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getCharset() {
		return charset;
	}
	public void setCharset(String charset) {
		this.charset = charset;
	}
	public String getRespCode() {
		return respCode;
	}
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	public String getRespMessage() {
		return respMessage;
	}
	public void setRespMessage(String respMessage) {
		this.respMessage = respMessage;
	}
	public List<T> getRespResult() {
		return respResult;
	}
	public void setRespResult(List<T> respResult) {
		this.respResult = respResult;
	}
	
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setRespSingResult(T respSingResult) {
		this.respSingResult = respSingResult;
	}
	public T getRespOtherResult(){
		return this.respSingResult; 
	}
	
	
	
	
}
