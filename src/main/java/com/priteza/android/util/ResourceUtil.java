package com.priteza.android.util;

import android.content.Context;

/**
 * 资源
 * 
 */
public class ResourceUtil {

	/**
	 * 根据id名称获取res/layout中的模版ID，主要用于调试阶段布局还未写完
	 * 
	 * @param context
	 * @param resourceId
	 * @return 模版ID，未找到返回0
	 */
	public static int getLayout(Context context, String resourceId) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		// resourceId is the bare name, such as "main" for R.layout.main; the type and package are
		// supplied here. getIdentifier returns 0 when nothing matches, and 0 is never a valid id.
		// Name lookup is slower than using R constants directly.
		return context.getResources().getIdentifier(resourceId, "layout",
				context.getPackageName());
	}

	/**
	 * 根据id名称获取资源文件ID，主要用于调试阶段布局还未写完
	 * 
	 * @param context
	 * @param resourceId
	 * @return 格式形如R.drawable.appIcon，未找到返回0
	 */
	public static int getDrawable(Context context, String resourceId) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		// Same lookup with type "drawable", so "appIcon" resolves to R.drawable.appIcon.
		return context.getResources().getIdentifier(resourceId, "drawable",
				context.getPackageName());
	}

	/**
	 * 根据id名称获取资源id，主要用于调试阶段布局还未写完
	 * 
	 * @param context
	 * @param resourceId
	 * @return 未找到返回0
	 */
	public static int getId(Context context, String resourceId) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		return context.getResources().getIdentifier(resourceId, "id",
				context.getPackageName());
	}

	/**
	 * 根据id名称获取style
	 * 
	 * @param context
	 * @param resourceId
	 * @return 形如@style/JustTheme，返回对应的id，未找到返回0
	 */
	public static int getStyle(Context context, String resourceId) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		// Pass the style name without the "@style/" prefix.
		return context.getResources().getIdentifier(resourceId, "style",
				context.getPackageName());
	}

	/**
	 * 根据id名称获取字符串
	 * 
	 * @param context
	 * @param resourceId
	 * @return 字符串资源id，未找到返回0
	 */
	public static int getString(Context context, String resourceId) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		// Returns the resource id, not the text. Pass it to getString(int) to read the value.
		return context.getResources().getIdentifier(resourceId, "string",
				context.getPackageName());
	}
}
