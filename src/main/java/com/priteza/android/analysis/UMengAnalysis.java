/*
 * Forwards game analytics calls to the UMeng game agent. Each method logs through XLog and then
 * calls the matching UMGameAgent method, using the Context given at construction where the agent
 * needs one. Level and event methods drop calls whose id is null or empty. The event methods turn
 * a JSON string into a flat string map with parseMap, and send the plain event when that map is
 * empty. Important events, payments and pause/resume also call UMGameAgent.flush afterwards.
 */
package com.priteza.android.analysis;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priteza.android.util.ManifestUtil;
import com.priteza.android.util.XLog;
import com.umeng.analytics.game.UMGameAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMengAnalysis implements Analysis {
	private static final String TAG = "UMengAnalysis";
	private static final String UMENG_APPKEY = "UMENG_APPKEY";
	private static final String UMENG_CHANNEL = "UMENG_CHANNEL";

	private static final Gson gson = new Gson();
	/**
	 * Full generic type handed to Gson so each JSON member is read as a String value in a HashMap.
	 */
	private static final Type mapType = new TypeToken<HashMap<String, String>>() {
	}.getType();

	private Context context;

	public UMengAnalysis(Context context) {
		this.context = context;
	}

	private void flush() {
		XLog.info(TAG, "flush");
		UMGameAgent.flush(context);
	}

	/**
	 * Never returns null: null or empty input gives an empty map, and any exception while parsing
	 * or copying is swallowed with the same result. For example {"level":"3"} yields one entry,
	 * while malformed text yields none.
	 */
	private static HashMap<String, String> parseMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (null != json && !"".equals(json)) {
			try {
				@SuppressWarnings("unchecked")
				HashMap<String, String> tmp = gson.fromJson(json, mapType);
				Set<Map.Entry<String, String>> entrys = tmp.entrySet();
				for (Map.Entry<String, String> entry : entrys) {
					map.put(entry.getKey(), entry.getValue());
				}
			} catch (Exception e) {
				// 解析失败时返回空 map
			}
		}

		return map;
	}

	@Override
	public void bonus(String orderId, int coinAmount, double virtualPrice,
			int iapId) {
		XLog.info(TAG, "bonus");
		UMGameAgent.bonus(orderId, coinAmount, virtualPrice, iapId);
	}

	@Override
	public void buy(String itemId, int amount, double virtualPrice) {
		XLog.info(TAG, "buy");
		UMGameAgent.buy(itemId, amount, virtualPrice);
	}

	@Override
	public void failLevel(String levelId) {
		XLog.info(TAG, "failLevel : " + levelId);
		// A null or empty level id is logged and dropped without reaching the agent; finishLevel
		// and startLevel apply the same rule.
		if (null == levelId || levelId.isEmpty()) {
			XLog.error(TAG, "level is null");
			return;
		}

		UMGameAgent.failLevel(levelId);
	}

	@Override
	public void finishLevel(String levelId) {
		XLog.info(TAG, "finishLevel : " + levelId);
		if (null == levelId || levelId.isEmpty()) {
			XLog.error(TAG, "level is null");
			return;
		}

		UMGameAgent.finishLevel(levelId);
	}

	/**
	 * Sets debug mode, initialises the agent and requests online config, then only checks the
	 * UMENG_APPKEY and UMENG_CHANNEL manifest meta-data. A missing value is logged as an error,
	 * but init still completes normally.
	 */
	@Override
	public void init(String appKey, String channel, boolean debug) {
		// 设置debug模式
		UMGameAgent.setDebugMode(debug);
		// 初始化
		UMGameAgent.init(context);
		// 友盟在线参数
		UMGameAgent.updateOnlineConfig(context);

		// 检查友盟是否已配置AppKey
		String key = (String) ManifestUtil.readMetaData(context, UMENG_APPKEY);
		XLog.info(TAG, "友盟AppKey ：" + key);
		if (key == null) {
			XLog.error(TAG, "没有友盟appkey。");
		}

		// 检查友盟是否已配置友盟渠道号
		String channelId = (String) ManifestUtil.readMetaData(context,
				UMENG_CHANNEL);
		XLog.info(TAG, "友盟渠道 ：" + channelId);
		if (channelId == null) {
			XLog.error(TAG, "没有友盟渠道。");
		}
	}

	@Override
	public void onEvent(String eventId, String json) {
		XLog.info(TAG, "onEvent : " + eventId + ",json : " + json);
		if (null == eventId || eventId.isEmpty()) {
			XLog.error(TAG, "eventId is null");
			return;
		}

		// 解析json
		HashMap<String, String> map = parseMap(json);
		// An empty map, including one from unparsable JSON, falls back to the event without
		// attributes; for example json "" sends only the eventId.
		if (null == map || map.isEmpty()) {
			UMGameAgent.onEvent(context, eventId);
		} else {
			UMGameAgent.onEvent(context, eventId, map);
		}
	}
	
	@Override
	public void onEvent(String eventId, HashMap<String, String> map) {
		XLog.info(TAG, "onEvent : " + eventId);
		if(null == eventId || eventId.isEmpty()){
			XLog.error(TAG, "eventId is null or empty");
			return;
		}
		
		if (null == map || map.isEmpty()) {
			UMGameAgent.onEvent(context, eventId);
		} else {
			UMGameAgent.onEvent(context, eventId, map);
		}
	}

	/**
	 * Records the event exactly as onEvent(String, String) does, then flushes.
	 */
	@Override
	public void onImportantEvent(String eventId, String json) {
		XLog.info(TAG, "onImportantEvent : " + eventId + ",json : " + json);
		if (null == eventId || eventId.isEmpty()) {
			XLog.error(TAG, "eventId is null");
			return;
		}

		// 解析json
		HashMap<String, String> map = parseMap(json);
		if (null == map || map.isEmpty()) {
			UMGameAgent.onEvent(context, eventId);
		} else {
			UMGameAgent.onEvent(context, eventId, map);
		}

		flush();
	}

	@Override
	public void onImportantEvent(String eventId, HashMap<String, String> map) {
		XLog.info(TAG, "onImportantEvent : " + eventId);
		if (null == eventId || eventId.isEmpty()) {
			XLog.error(TAG, "eventId is null or empty");
			return;
		}
		if(null == map || map.isEmpty()){
			UMGameAgent.onEvent(context, eventId);
		}else{
			UMGameAgent.onEvent(context, eventId, map);
		}
		
		flush();
	}

	@Override
	public void onPause() {
		// Pause and resume are passed to the agent with the stored context and are each followed
		// by a flush.
		UMGameAgent.onPause(context);
		flush();
	}

	@Override
	public void onResume() {
		UMGameAgent.onResume(context);
		flush();
	}

	@Override
	public void pay(double cash, String orderId, int coinAmount,
			double virtualPrice, int iapId) {
		// Unlike bonus, buy and use, a payment is followed by a flush.
		XLog.info(TAG, "pay");
		UMGameAgent.pay(cash, orderId, coinAmount, virtualPrice, iapId);
		flush();
	}

	@Override
	public void startLevel(String levelId) {
		XLog.info(TAG, "startLevel : " + levelId);
		if (null == levelId || levelId.isEmpty()) {
			XLog.error(TAG, "level is null");
			return;
		}

		UMGameAgent.startLevel(levelId);
	}

	@Override
	public void use(String itemId, int amount, double virtualPrice) {
		XLog.info(TAG, "use");
		UMGameAgent.use(itemId, amount, virtualPrice);
	}
}
