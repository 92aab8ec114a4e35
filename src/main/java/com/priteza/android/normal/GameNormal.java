/*
 * Declares general game hooks: exit, more games, sound state and the local push action.
 */
package com.priteza.android.normal;

/**
 * 游戏的通用接口。
 */
public interface GameNormal {
	void exit();

	void moreGame();

	boolean soundEnable();

	/**
	 * 本地推送使用的广播action。
	 */
	String localPushAction();
}
