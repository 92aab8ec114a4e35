/*
 * Receives a share's outcome by share type: success, failure with a message, or cancellation.
 */
package com.priteza.android.wechat;

/**
 * 微信分享结果监听。
 */
public interface WechatShareListener {
	void shareSuccess(int shareType);

	void shareFail(int shareType, String message);

	void shareCancel(int shareType);
}
