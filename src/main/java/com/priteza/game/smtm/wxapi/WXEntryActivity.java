/*
 * Supplies the WeChat app id the base entry activity registers.
 */
package com.priteza.game.smtm.wxapi;

import com.priteza.android.wechat.WechatBaseEntryActivity;

public class WXEntryActivity extends WechatBaseEntryActivity {
    @Override
    protected String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }
}
