package com.priteza.android.wechat;

/**
 * 微信分享接口。
 */
public interface WechatShare {
}
