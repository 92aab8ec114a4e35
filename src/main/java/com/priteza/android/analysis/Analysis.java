/*
 * Declares the analytics calls a game makes: setup from a key, channel and debug flag, custom and
 * important events with JSON or map attributes, level start, finish and failure, payments, item
 * purchase, use and bonus, and pause and resume hooks.
 */
package com.priteza.android.analysis;

import java.util.HashMap;

/**
 * 统计分析接口。
 */
public interface Analysis {
	void init(String appKey, String channel, boolean debug);

	void onEvent(String eventId, String json);

	void onEvent(String eventId, HashMap<String, String> map);

	void onImportantEvent(String eventId, String json);

	void onImportantEvent(String eventId, HashMap<String, String> map);

	void startLevel(String levelId);

	void finishLevel(String levelId);

	void failLevel(String levelId);

	void pay(double cash, String orderId, int coinAmount, double virtualPrice, int iapId);

	void buy(String itemId, int amount, double virtualPrice);

	void use(String itemId, int amount, double virtualPrice);

	void bonus(String orderId, int coinAmount, double virtualPrice, int iapId);

	void onPause();

	void onResume();
}
