/*
 * Static queries of Android system services for device identity and connectivity state; no state
 * is kept between calls. Every method rejects a null context with IllegalArgumentException. The
 * device id, MAC and SIM readers print any exception from the service lookup and return null or
 * false instead of throwing.
 */
package com.priteza.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 静态的设备信息
 * 
 */
public class DeviceInfo {

	/**
	 * 获取设备id
	 * 
	 * @param context
	 * @return 设备id
	 */
	public static String deviceId(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		String id = null;

		// A null service or any exception from the lookup is printed and leaves id null.
		try {
			id = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * 读取mac地址
	 * 
	 * @param context
	 * @return mac地址
	 */
	public static String mac(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		String mac = null;

		// As with deviceId, a missing service or a failing call is caught and mac stays null.
		try {
			mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mac;
	}

	/**
	 * Codes returned by networkState; NETWORK_WIFI_MOBILE means both transports report available.
	 */
	public static final int NETWORK_NONE = 0;

	public static final int NETWORK_WIFI = 1;

	public static final int NETWORK_MOBILE = 2;

	public static final int NETWORK_WIFI_MOBILE = 3;

	/**
	 * 当前网络环境
	 * 
	 * @param context
	 * @return NETWORK_* 中的某个值
	 */
	public static int networkState(Context context) {
		int state = NETWORK_NONE;

		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no connectivity service, no network is reported.
		if (connectivityManager == null) {
			return state;
		}

		NetworkInfo netInfoGSM = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo netInfoWIFI = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only isAvailable is tested, not isConnected, so a network that could be used but is not
		// connected still counts.
		boolean networkGSMValid = netInfoGSM != null && netInfoGSM
				.isAvailable();
		boolean networkWIFIValid = netInfoWIFI != null && netInfoWIFI
				.isAvailable();

		// The combined case is tested first so it is not hidden by the single-transport branches.
		// Example: Wi-Fi available and mobile unavailable gives NETWORK_WIFI (1), and both
		// available gives 3.
		if (networkGSMValid && networkWIFIValid) {
			state = NETWORK_WIFI_MOBILE;
		} else if (networkWIFIValid) {
			state = NETWORK_WIFI;
		} else if (networkGSMValid) {
			state = NETWORK_MOBILE;
		} else {
			state = NETWORK_NONE;
		}
		return state;
	}

	/***
	 * 判断Sim卡是否就绪
	 * 
	 * @param context
	 * @return Sim卡是否就绪
	 */
	public static boolean smsCardReady(Context context) {
		boolean ready = false;

		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		try {
			// Any SIM state other than SIM_STATE_READY, or an exception from the lookup, leaves
			// ready false.
			if (TelephonyManager.SIM_STATE_READY == ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getSimState()) {
				ready = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ready;
	}
}
