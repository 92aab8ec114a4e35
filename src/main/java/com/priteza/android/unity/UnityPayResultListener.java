/*
 * Passes each payment outcome on to Unity. The Trade is turned into JSON with JsonUtil.obj2Json
 * and sent to the PaySuccess, PayFail or PayCancel method of Receiver. Unity therefore tells
 * outcomes apart by the method called, not by a field in the message.
 */
package com.priteza.android.unity;

import com.priteza.android.pay.PayResultListener;
import com.priteza.android.pay.Trade;
import com.priteza.android.util.JsonUtil;
import com.priteza.android.util.XLog;
import com.unity3d.player.UnityPlayer;

/**
 * 支付结果监听通知Unity3D。
 */
public class UnityPayResultListener implements PayResultListener {

    private static final String TAG = "UnityPayResultlistener";
    private static final String OBJ = "Receiver";
    private static final String PAY_SUCCESS = "PaySuccess";
    private static final String PAY_FAIL    = "PayFail";
    private static final String PAY_CANCEL  = "PayCancel";

    @Override
    public void paySuccess(Trade trade) {
        XLog.info(TAG, "支付成功，通知Unity。");
        // Each callback only logs and sends; nothing about the trade is kept here.
        UnityPlayer.UnitySendMessage(OBJ, PAY_SUCCESS, JsonUtil.obj2Json(trade));
    }

    @Override
    public void payFail(Trade trade) {
        XLog.info(TAG, "支付失败，通知Unity。");
        UnityPlayer.UnitySendMessage(OBJ, PAY_FAIL, JsonUtil.obj2Json(trade));
    }

    @Override
    public void payCancel(Trade trade) {
        XLog.info(TAG, "支付取消，通知Unity。");
        UnityPlayer.UnitySendMessage(OBJ, PAY_CANCEL, JsonUtil.obj2Json(trade));
    }
}
