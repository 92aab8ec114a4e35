/*
 * Declares remote push: registration, the device token, tags, and pause and resume hooks.
 */
package com.priteza.android.push;

/**
 * 远程推送接口。
 */
public interface Push {
	void register(boolean debug);

	String token();

	void setTag(String tag);

	void deleteTag(String tag);

	void onPause();

	void onResume();
}
