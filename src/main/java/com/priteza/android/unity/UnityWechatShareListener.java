/*
 * Reports share results to Unity by sending the share type, as a decimal string, to the
 * ShareSuccess, ShareFail or ShareCancel method of Receiver.
 */
package com.priteza.android.unity;

import com.priteza.android.util.XLog;
import com.priteza.android.wechat.WechatShareListener;
import com.unity3d.player.UnityPlayer;

/**
 * An instance is created in the UnityBaseActivity constructor and handed to Wechat in onCreate.
 */
public class UnityWechatShareListener implements WechatShareListener {

    private static final String TAG         = "UnityWechatShareListener";
    private static final String OBJ         = "Receiver";
    private static final String SHARE_SUCCESS   = "ShareSuccess";
    private static final String SHARE_FAIL      = "ShareFail";
    private static final String SHARE_CANCEL    = "ShareCancel";

    @Override
    public void shareSuccess(int shareType) {
        XLog.info(TAG, "分享成功，通知Unity");
        // For example, shareType 1 is sent as the string "1", which Unity must parse back to a
        // number.
        UnityPlayer.UnitySendMessage(OBJ, SHARE_SUCCESS, String.valueOf(shareType));
    }

    @Override
    public void shareFail(int shareType, String message) {
        XLog.info(TAG, "分享失败，通知Unity。");
        UnityPlayer.UnitySendMessage(OBJ, SHARE_FAIL, String.valueOf(shareType));
        //TODO 通知message。
    }

    @Override
    public void shareCancel(int shareType) {
        XLog.info(TAG, "分享取消，通知Unity。");
        UnityPlayer.UnitySendMessage(OBJ, SHARE_CANCEL, String.valueOf(shareType));
    }
}
