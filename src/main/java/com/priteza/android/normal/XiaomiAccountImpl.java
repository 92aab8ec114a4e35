/*
 * Holds Xiaomi game center account state for one Context. The static init registers the app id,
 * key and game type with MiCommplatform. login starts the platform login, and when its callback
 * reports code 0 it stores the uid, session id and nickname and marks the account as logged in.
 * The getters return those stored values, which stay null and false until such a callback arrives.
 */
package com.priteza.android.normal;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;

public class XiaomiAccountImpl implements XiaomiAccount {
	private Context context;

	private String uid;
	private String nickname;
	private String sessionId;
	private boolean login;
	
	public XiaomiAccountImpl(Context context) {
		this.context = context;
	}

	/**
	 * 初始化小米sdk。
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param gameType
	 */
	public static void init(Context context, String appId, String appKey,
			MiGameType gameType) {
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		appInfo.setAppType(gameType);
		MiCommplatform.Init(context, appInfo);
	}

	@Override
	public boolean isLogin() {
		return login;
	}

	@Override
	public void login() {
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		Activity activity = (Activity) context;
		MiCommplatform.getInstance().miLogin(activity,
				new OnLoginProcessListener() {
					public void finishLoginProcess(int code, MiAccountInfo info) {
						switch (code) {
						case 0: // 登录成功
							uid = String.valueOf(info.getUid());
							sessionId = info.getSessionId();
							nickname = info.getNikename();
							login = true;
							break;
						// Any non-zero code leaves the earlier values, including the login flag,
						// unchanged.
						default:
							break;
						}
					}
				});
	}

	@Override
	public String nickname() {
		return this.nickname;
	}

	@Override
	public String sessionId() {
		return this.sessionId;
	}

	@Override
	public String userId() {
		return this.uid;
	}
}
