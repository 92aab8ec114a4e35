/*
 * Declares two callbacks for the app going to the foreground or the background.
 */
package com.priteza.android.lifecycle;

/**
 * 生命周期接口。
 */
public interface LifeCycle {
	void goForeground();

	void goBackground();
}
