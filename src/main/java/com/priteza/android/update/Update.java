/*
 * Declares one update call that takes a URL, an app name and a version name.
 */
package com.priteza.android.update;

/**
 * 自动更新接口。
 */
public interface Update {
	void update(String url, String appname, String versionname);
}
