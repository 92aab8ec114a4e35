/*
 * Stores and reads values in named private SharedPreferences files, each value passed through
 * JsonUtil.obj2Json into a string under its key and read back with json2Obj and the requested
 * class. save and get must use the same name and key.
 */
package com.priteza.android.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;

/**
 * Android 数据存储器
 */
public final class SharedPreferencesHelper {

	private static final int MODE = Context.MODE_PRIVATE;

	/**
	 * 根据名称清除数据
	 * 
	 * @param context
	 * @param name
	 *            SharedPreference
	 */
	public static void clear(Context context, String name) {
		Editor editor = context.getSharedPreferences(name, MODE).edit();
		editor.clear();
		editor.commit(); // 提交更改的结果
	}

	/** 获取数据 */
	public static <T> T get(Context context, String name, String key,
			Class<T> clazz, T defaultValue) {
		String value = context.getSharedPreferences(name, MODE).getString(key,
				null);
		// A missing key returns defaultValue without calling json2Obj.
		return value != null ? JsonUtil.json2Obj(value, clazz) : defaultValue;
	}

	/** 存储数据 */
	public static void save(Context context, String name, String key,
			Object value) {
		String obj = JsonUtil.obj2Json(value);
		context.getSharedPreferences(name, MODE).edit().putString(key, obj)
				.commit();
	}
}
