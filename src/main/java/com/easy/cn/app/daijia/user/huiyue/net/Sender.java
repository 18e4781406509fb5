/*
 * Runs each request on a new thread: it issues a GET to the request's address, reads the body,
 * parses it with the request's results, and reports to the listener. Success needs HTTP 200,
 * respCode 000 and one of two accepted messages; every other outcome becomes onError. The
 * callbacks therefore run on the worker thread, not on the caller's thread.
 */
package com.easy.cn.app.daijia.user.huiyue.net;

import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Sender {
	/**
	 * 
	 * 发送请求
	 * @param request 
	 * 
	 */
	@SuppressWarnings("rawtypes")
	public void send(final HttpBaseRequest<?> request,final ResponseListener<?> listener){
			new Thread(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					HttpClient client = new DefaultHttpClient();
					// The method already carries its query string, so DepID is appended with &;
					// for the method getCity?strKey=abc the path ends /getCity?strKey=abc&DepID=.
					String uri=request.getAddr()+"/"+request.getMethod()+"&DepID=";
					System.out.println("请求地址及参数："+uri);
					HttpGet get=new HttpGet(uri);
					try {
						HttpResponse response=client.execute(get);
						if(response.getStatusLine().getStatusCode()==200){
							StringBuilder json=new StringBuilder();
							BufferedReader br=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
							String line=br.readLine();
							// Lines are joined with no separator, so line breaks in the body are
							// dropped before parsing.
							while(line!=null){
								json.append(line);
								line=br.readLine();
							}
							
							System.out.println("返回数据:"+json.toString());
							BaseResultEntity entity=request.results(json.toString());
							// Even with respCode 000, the reply fails unless respMessage is
							// exactly 成功 or 最新客户端版本,不需升级; the message is then used as the
							// exception text.
							if(!ValidateUtil.isNull(entity.getRespCode())&&entity.getRespCode().equals("000")){
								if((!ValidateUtil.isNull(entity.getRespMessage())&&entity.getRespMessage().equals("成功"))||(!ValidateUtil.isNull(entity.getRespMessage())&&entity.getRespMessage().equals("最新客户端版本,不需升级"))){
									listener.onReceived(entity);
								}else{
									listener.onError(new Exception(entity.getRespMessage()),request);
								}
							}else{
								listener.onError(new Exception(entity.getRespMessage()),request);
							}
						}else{
							listener.onError(new RequestException("服务器异常"),request);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						listener.onError(new RequestException("服务器连接失败"),request);
					} catch (IOException e) {
						e.printStackTrace();
						listener.onError(new RequestException("服务器连接失败"),request);
					}catch(Exception e){
						e.printStackTrace();
						listener.onError(new RequestException("数据错误!"), request);
					}
				}
			}).start();
		
	}
}
