/* 替身：EasyJson 解析器，交给 Gson 完成。 */
package com.easy.json;

import com.google.gson.Gson;

public class EasyJson {
	private Gson gson;

	EasyJson(Gson gson) {
		this.gson = gson;
	}

	// 把JSON解析为对象
	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
