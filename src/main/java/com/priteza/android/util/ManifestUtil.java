/*
 * Reads facts about the running app's own package from PackageManager: declared activities,
 * granted permissions, package name and version, and manifest meta-data. Permission discovery
 * probes a fixed static list of permission names one at a time through hasPermission, so a name
 * outside that list is never reported. containsActivity builds on allDeclaredActivitys with exact
 * string matching. Lookup failures are printed or swallowed and become an empty list, null or 0,
 * while null arguments to the permission and meta-data methods throw IllegalArgumentException.
 */
package com.priteza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 在系统的AndroidManifest.xml中查找配置
 * 
 */
public class ManifestUtil {

	/**
	 * Candidate names probed by allPermissions, filled once by the static block when the class
	 * loads; their order here is the order of allPermissions' result.
	 */
	private static final List<String> permissions = new ArrayList<String>();
	static {
		permissions.add("android.permission.ACCESS_CHECKIN_PROPERTIES");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.ACCESS_FINE_LOCATION");
		permissions.add("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS");
		permissions.add("android.permission.ACCESS_MOCK_LOCATION");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_SURFACE_FLINGER");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.ACCOUNT_MANAGER");
		permissions.add("android.permission.AUTHENTICATE_ACCOUNTS");
		permissions.add("android.permission.BATTERY_STATS");
		permissions.add("android.permission.BIND_APPWIDGET");
		permissions.add("android.permission.BIND_DEVICE_ADMIN");
		permissions.add("android.permission.BIND_INPUT_METHOD");
		permissions.add("android.permission.BIND_WALLPAPER");
		permissions.add("android.permission.BLUETOOTH");
		permissions.add("android.permission.BLUETOOTH_ADMIN");
		permissions.add("android.permission.BRICK");
		permissions.add("android.permission.BROADCAST_SMS");
		permissions.add("android.permission.BROADCAST_PACKAGE_REMOVED");
		permissions.add("android.permission.BROADCAST_STICKY");
		permissions.add("android.permission.BROADCAST_WAP_PUSH");
		permissions.add("android.permission.CALL_PHONE");
		permissions.add("android.permission.CALL_PRIVILEGED");
		permissions.add("android.permission.CAMERA");
		permissions.add("android.permission.CHANGE_COMPONENT_ENABLED_STATE");
		permissions.add("android.permission.CHANGE_CONFIGURATION");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_WIFI_MULTICAST_STATE");
		permissions.add("android.permission.CHANGE_WIFI_STATE");
		permissions.add("android.permission.CLEAR_APP_CACHE");
		permissions.add("android.permission.CLEAR_APP_USER_DATA");
		permissions.add("android.permission.CONTROL_LOCATION_UPDATES");
		permissions.add("android.permission.DELETE_CACHE_FILES");
		permissions.add("android.permission.DELETE_PACKAGES");
		permissions.add("android.permission.DIAGNOSTIC");
		permissions.add("android.permission.DISABLE_KEYGUARD");
		permissions.add("android.permission.DUMP");
		permissions.add("android.permission.EXPAND_STATUS_BAR");
		permissions.add("android.permission.FACTORY_TEST");
		permissions.add("android.permission.FLASHLIGHT");
		permissions.add("android.permission.FORCE_BACK");
		permissions.add("android.permission.GET_ACCOUNTS");
		permissions.add("android.permission.GET_PACKAGE_SIZE");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.GLOBAL_SEARCH");
		permissions.add("android.permission.HARDWARE_TEST");
		permissions.add("android.permission.INJECT_EVENTS");
		permissions.add("android.permission.INSTALL_LOCATION_PROVIDER");
		permissions.add("android.permission.INSTALL_PACKAGES");
		permissions.add("android.permission.INTERNAL_SYSTEM_WINDOW");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.KILL_BACKGROUND_PROCESSES");
		permissions.add("android.permission.MANAGE_ACCOUNTS");
		permissions.add("android.permission.MANAGE_APP_TOKENS");
		permissions.add("android.permission.MASTER_CLEAR");
		permissions.add("android.permission.MODIFY_AUDIO_SETTINGS");
		permissions.add("android.permission.MODIFY_PHONE_STATE");
		permissions.add("android.permission.NFC");
		permissions.add("android.permission.PERSISTENT_ACTIVITY");
		permissions.add("android.permission.PROCESS_OUTGOING_CALLS");
		permissions.add("android.permission.READ_CALENDAR");
		permissions.add("android.permission.READ_CONTACTS");
		permissions.add("android.permission.READ_FRAME_BUFFER");
		// Not every entry is in the android.permission namespace; the full string is what
		// checkPermission compares.
		permissions.add("com.android.browser.permission.READ_HISTORY_BOOKMARKS");
		permissions.add("android.permission.READ_INPUT_STATE");
		permissions.add("android.permission.READ_LOGS");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.READ_SMS");
		permissions.add("android.permission.READ_SYNC_SETTINGS");
		permissions.add("android.permission.READ_SYNC_STATS");
		permissions.add("android.permission.REBOOT");
		permissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
		permissions.add("android.permission.RECEIVE_MMS");
		permissions.add("android.permission.RECEIVE_SMS");
		permissions.add("android.permission.RECEIVE_WAP_PUSH");
		permissions.add("android.permission.RECORD_AUDIO");
		permissions.add("android.permission.REORDER_TASKS");
		permissions.add("android.permission.RESTART_PACKAGES");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.SET_ACTIVITY_WATCHER");
		permissions.add("com.android.alarm.permission.SET_ALARM");
		permissions.add("android.permission.SET_ALWAYS_FINISH");
		permissions.add("android.permission.SET_ANIMATION_SCALE");
		permissions.add("android.permission.SET_DEBUG_APP");
		permissions.add("android.permission.SET_ORIENTATION");
		permissions.add("android.permission.SET_PREFERRED_APPLICATIONS");
		permissions.add("android.permission.SET_PROCESS_LIMIT");
		permissions.add("android.permission.SET_TIME");
		permissions.add("android.permission.SET_TIME_ZONE");
		permissions.add("android.permission.SET_WALLPAPER");
		permissions.add("android.permission.SET_WALLPAPER_HINTS");
		permissions.add("android.permission.SIGNAL_PERSISTENT_PROCESSES");
		permissions.add("android.permission.STATUS_BAR");
		permissions.add("android.permission.SUBSCRIBED_FEEDS_READ");
		permissions.add("android.permission.SUBSCRIBED_FEEDS_WRITE");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.UPDATE_DEVICE_STATS");
		permissions.add("android.permission.USE_CREDENTIALS");
		permissions.add("android.permission.USE_SIP");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.WAKE_LOCK");
		permissions.add("android.permission.WRITE_APN_SETTINGS");
		permissions.add("android.permission.WRITE_CALENDAR");
		permissions.add("android.permission.WRITE_CONTACTS");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.WRITE_GSERVICES");
		permissions.add("com.android.browser.permission.WRITE_HISTORY_BOOKMARKS");
		permissions.add("android.permission.WRITE_SECURE_SETTINGS");
		permissions.add("android.permission.WRITE_SETTINGS");
		permissions.add("android.permission.WRITE_SMS");
		permissions.add("android.permission.WRITE_SYNC_SETTINGS");
	}

	/**
	 * 找到所有在 &lt;activity&gt; 标签中申明的Activity
	 * 
	 * @param context
	 * @return 在 &lt;activity&gt; 标签中申明的Activity列表
	 */
	public static List<String> allDeclaredActivitys(Context context) {
		// A new list is built on each call, so callers may change it freely.
		List<String> activitys = new ArrayList<String>();
		// A null context throws NullPointerException here rather than IllegalArgumentException.
		PackageManager pm = context.getPackageManager();
		try {
			// GET_ACTIVITIES is required; without that flag PackageInfo.activities is not filled
			// in.
			PackageInfo infos = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activities = infos.activities;
			// activities is null when the manifest declares none.
			if (activities == null) {
				return activitys;
			}
			for (ActivityInfo a : activities) {
				// ActivityInfo.name is the fully qualified class name, e.g. a manifest entry
				// .MainActivity in package com.example.app appears as
				// com.example.app.MainActivity.
				activitys.add(a.name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be found, the error is printed and the list as
			// filled so far is returned.
			e.printStackTrace();
		}
		return activitys;
	}

	/**
	 * 寻找到所有在 &lt;uses-permission&gt; 标签中申明的权限
	 * 
	 * @param context
	 * @return 在 &lt;uses-permission&gt; 标签中申明的权限
	 */
	public static List<String> allPermissions(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		List<String> pers = new ArrayList<String>();
		// Each candidate costs one checkPermission call, so the result is the part of the static
		// list this package holds, in list order.
		for (String per : permissions) {
			// hasPermission tests for PERMISSION_GRANTED, so a permission that is declared but not
			// granted is left out.
			if (hasPermission(context, per)) {
				pers.add(per);
			}
		}

		return pers;
	}

	/**
	 * 是否在 &lt;activity&gt; 标签中申明的某个Activity
	 * 
	 * @param context
	 * @param activity
	 * @return true包含，否则不包含
	 */
	public static boolean containsActivity(Context context, String activity) {
		// Inherits allDeclaredActivitys' behaviour: a failed lookup gives an empty list and so
		// false.
		List<String> activitys = allDeclaredActivitys(context);

		boolean has = false;
		for (String a : activitys) {
			// Comparison is exact and case-sensitive against fully qualified names, so a short
			// name such as .MainActivity gives false, and a null activity also gives false because
			// equals(null) is false.
			if (a.equals(activity)) {
				has = true;
				break;
			}
		}

		return has;
	}

	/**
	 * 获取软件包名称
	 * 
	 * @param activity
	 * @return 软件包名称
	 */
	public static String getPackageName(Activity activity) {
		// Unlike the Context methods, these take an Activity; a null one throws
		// NullPointerException.
		PackageManager pm = activity.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// null is returned when the package lookup failed.
		return info != null ? info.packageName : null;
	}

	/**
	 * 获取软件包版本号
	 * 
	 * @param activity
	 * @return 版本号
	 */
	public static int getPackageVersionCode(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 0 is returned when the package lookup failed.
		return info != null ? info.versionCode : 0;
	}

	/**
	 * 获取软件包版型字符串
	 * 
	 * @param activity
	 * @return 版型字符串
	 */
	public static String getPackageVersionName(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Also null when the lookup succeeds but the manifest sets no versionName.
		return info != null ? info.versionName : null;
	}

	/**
	 * 是否在 &lt;uses-permission&gt; 标签中申明的某个权限
	 * 
	 * @param context
	 * @param permission
	 * @return true包含，否则不包含
	 */
	public static boolean hasPermission(Context context, String permission) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		if (permission == null) {
			throw new IllegalArgumentException("permission is null");
		}

		PackageManager pm = context.getPackageManager();
		// checkPermission reads the grant state for this package name at call time, so the answer
		// can change between calls if grants change.
		return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 读取AndroidManifest.xml中某个<meta-data>标签
	 * 
	 * @param context
	 * @param key
	 *            <meta-data android:name="key" />中的key
	 * @return 如果读到返回<meta-data>属性android:value值，否则返回空
	 */
	public static Object readMetaData(Context context, String key) {
		if (context == null) {
			throw new IllegalArgumentException("context is null.");
		}

		// An empty key is rejected as well as a null one.
		if (key == null || key.equals("")) {
			throw new IllegalArgumentException("key is null or empty.");
		}

		Object value = null;
		try {
			// GET_META_DATA is needed for ApplicationInfo.metaData to be filled in.
			ApplicationInfo appInfos = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			// metaData is null when the application declares no meta-data entries, which also
			// yields null.
			Bundle metaData = appInfos.metaData;
			if (metaData != null) {
				// The Bundle keeps each value's parsed type, e.g. android:value="123" comes back
				// as Integer 123 and "true" as Boolean, so callers must check the type before
				// casting.
				value = metaData.get(key);
			}
		} catch (Exception e) {
		}
		// Any exception during the lookup is discarded without logging, so a failure and a missing
		// key both return null.
		return value;
	}
}
