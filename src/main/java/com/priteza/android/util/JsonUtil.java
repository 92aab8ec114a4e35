/*
 * Converts objects to and from JSON through one shared Gson instance. A parse failure is logged
 * together with the offending text.
 */
package com.priteza.android.util;

import com.google.gson.Gson;

/**
 * JSON 与对象的转换，基于 Gson。
 */
public class JsonUtil {
	private static final String TAG = "JsonUtil";

	private static final Gson gson = new Gson();

	/**
	 * A null object gives the JSON text null.
	 */
	public static String obj2Json(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * @return 解析出的对象；文本为空或格式错误时返回 null
	 */
	public static <T> T json2Obj(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			XLog.error(TAG, "json 解析失败：" + json);
			return null;
		}
	}
}
