/*
 * Declares a Xiaomi account's login call, its login state and its identity values.
 */
package com.priteza.android.normal;

/**
 * 小米账号接口。
 */
public interface XiaomiAccount {
	boolean isLogin();

	void login();

	String nickname();

	String sessionId();

	String userId();
}
