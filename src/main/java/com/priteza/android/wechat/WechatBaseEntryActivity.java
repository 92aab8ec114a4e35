package com.priteza.android.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.priteza.android.util.ToastHandler;
import com.priteza.android.util.XLog;

/**
 * 执行登陆，分享 等过后会跳转到这里
 * 这里应该直接finish()
 */
public abstract class WechatBaseEntryActivity extends Activity {
    private static final String TAG = "WechatBaseEntryActivity";

    protected abstract String getAppId();

    private Context getContext() {
        return WechatBaseEntryActivity.this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XLog.info( TAG,"onCreate");
        Wechat wechat = new Wechat(getContext(), null, new ToastHandler(this));
        // Register the subclass's app id before handling the intent. wechat itself is passed
        // as the event handler for the login or share result.
        wechat.register(getAppId());
        wechat.getApi().handleIntent(getIntent(), wechat);
        // This screen has no UI of its own. It closes as soon as the result is handed off.
        finish();
    }

}
