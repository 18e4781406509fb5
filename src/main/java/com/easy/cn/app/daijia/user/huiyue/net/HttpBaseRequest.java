/*
 * Base for each remote call: a subclass passes a method name that already carries its own query
 * string. Sender joins that name to the server address and hands the reply text back to results
 * for parsing.
 */
package com.easy.cn.app.daijia.user.huiyue.net;

import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 请求对象基类
 */
public  abstract class HttpBaseRequest<T extends BaseResultEntity<T>>{
	/**
	 * Read once, when the class loads, from the daijia.server system property, so setting the
	 * property later has no effect.
	 */
	private static String REQUEST_URL=System.getProperty("daijia.server","http://203.0.113.10:9999/UserOkbyby.asmx");//请求地址，可由系统属性 daijia.server 指定
	/**
	 * 返回请求地址
	 */
	public String getAddr(){
		return REQUEST_URL;
	}
	private String method;//请求的方法名
	
	private GsonBuilder builder;
	
	private Gson json;
	/**
	 * 
	 * 构造方法
	 * @param method
	 */
	public HttpBaseRequest(String method){
		this.method=method;
		builder=new GsonBuilder();
		builder.excludeFieldsWithoutExposeAnnotation();//设置自带EXPOSE的注解才添加JSON
		json=builder.create();
		if(ValidateUtil.isNull(method)){
			throw new RuntimeException("请求方法名不能为空");
		}
	}
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * 
	 * 返回结果实体对象
	 * @param json
	 * 
	 */
	public BaseResultEntity<?> createResults(final String json){
		// Gson is given only the raw class here, so result list elements are not read as any
		// subclass type; Sender calls the abstract results instead.
		return this.json.fromJson(json, BaseResultEntity.class);
	}
	public Gson getJson() {
		return json;
	}
	
	/**
	 * 
	 * 返回解析数据，返回对应的请求的对象
	 * @param json
	 * 
	 */
	public abstract BaseResultEntity<?> results(String json);


}
