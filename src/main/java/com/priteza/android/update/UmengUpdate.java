/*
 * Implements Update by handing the whole check to UmengUpdateAgent with the Context given at
 * construction, first allowing the prompt on any network type.
 */
package com.priteza.android.update;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

/**
 * 友盟自动更新模块
 * 
 */
public class UmengUpdate implements Update {

	private Context context;

	public UmengUpdate(Context context) {
		this.context = context;
	}

	@Override
	public void update(String url, String appname, String versionname) {
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 不限于Wi-Fi环境下才提示更新

		UmengUpdateAgent.update(context);
	}

}
