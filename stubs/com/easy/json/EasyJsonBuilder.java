/* 替身：EasyJson 构建器，交给 GsonBuilder 完成。 */
package com.easy.json;

import com.easy.json.annotations.Expose;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

public class EasyJsonBuilder {
	private GsonBuilder builder = new GsonBuilder();

	// 只处理带 Expose 注解的字段
	public EasyJsonBuilder excludeFieldsWithoutExposeAnnotation() {
		builder.setExclusionStrategies(new ExclusionStrategy() {
			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				return f.getAnnotation(Expose.class) == null;
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}
		});
		return this;
	}

	public EasyJson create() {
		return new EasyJson(builder.create());
	}
}
