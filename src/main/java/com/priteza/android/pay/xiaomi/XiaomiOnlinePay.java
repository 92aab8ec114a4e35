/*
 * Starts a Xiaomi online purchase for a PayInfo and records how it ends as a stored Trade. pay
 * builds the trade and the role data, then tries to read the price. If the price cannot be parsed,
 * the trade is stored as failed and the SDK is never called. Otherwise the trade is stored first
 * and then handed to MiCommplatform. The result code from the asynchronous listener moves the
 * stored trade, found by outTradeNo, to payed, canceled or failed.
 */
package com.priteza.android.pay.xiaomi;

import android.app.Activity;
import android.os.Bundle;

import com.priteza.android.pay.BasePay;
import com.priteza.android.pay.PayHandler;
import com.priteza.android.pay.PayInfo;
import com.priteza.android.pay.Trade;
import com.priteza.android.util.JsonUtil;
import com.priteza.android.util.ToastHandler;
import com.priteza.android.util.XLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

/**
 * 小米联机版支付。
 */
public class XiaomiOnlinePay extends BasePay {

    private static final String TAG = "XiaomiOnlinePay";

    public XiaomiOnlinePay(final Activity activity, PayHandler payHandler, ToastHandler toastHandler) {
        super(activity, payHandler, toastHandler);
    }

    @Override
    public void pay(PayInfo payInfo) {
        final Trade trade = payInfo.createTrade();
        final String outTradeNo = payInfo.getOutTradeNo();

        String json = payInfo.getJson();
        XLog.info(TAG, "json : " + json);
        // Role data comes from the optional JSON; when json is null or json2Obj yields null, a
        // fixed set of placeholder strings is used so the Bundle below is still filled.
        XiaomiGameInfo gameInfo = null;
        if (json != null) {
            gameInfo = JsonUtil.json2Obj(json, XiaomiGameInfo.class);
        }
        if (gameInfo == null) {
            gameInfo = new XiaomiGameInfo("roleId", "roleName", "lv", "serverName", "balance", "vip", "partyName");
        }

        MiBuyInfoOnline miBuyInfo = new MiBuyInfoOnline();
        // The same outTradeNo serves as both the order id and the CP user info.
        miBuyInfo.setCpOrderId(payInfo.getOutTradeNo()); // 订单号
        miBuyInfo.setCpUserInfo(payInfo.getOutTradeNo());// CP的用户信息

        int price;
        try {
            // The cast truncates toward zero, so "12.9" becomes 12 and "0.5" becomes 0; only text
            // that parseDouble rejects takes the failure path.
            price = (int) Double.parseDouble(payInfo.getPrice());
        } catch (NumberFormatException e) {
            showToast("价格格式不对");
            trade.setState(Trade.STATE_FAILED);
            dao.insert(trade);
            return;
        }

        miBuyInfo.setMiBi(price); // 设置所购买商品的价格

        // 角色信息
        Bundle mBundle = new Bundle();
        mBundle.putString("balance", gameInfo.getBalance());
        mBundle.putString("vip", gameInfo.getVip());
        mBundle.putString("lv", gameInfo.getLv());
        mBundle.putString("partyName", gameInfo.getPartyName());
        mBundle.putString("roleName", gameInfo.getRoleName());
        mBundle.putString("roleId", gameInfo.getRoleId());
        mBundle.putString("serverName", gameInfo.getServerName());

        // Storing before the SDK call puts the row in place ahead of any updateTradeState call the
        // listener makes with outTradeNo.
        dao.insert(trade);
        MiCommplatform.getInstance().miUniPayOnline(activity, miBuyInfo, mBundle,
                new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        XLog.info(TAG, "code : " + code);
                        switch (code) {
                            case 0: // 购买成功
                                showToast("支付成功。");
                                dao.updateTradeState(outTradeNo, Trade.STATE_PAYED, null);
                                break;
                            case -18004: // 购买取消
                                showToast("取消支付。");
                                dao.updateTradeState(outTradeNo, Trade.STATE_CANCELED, null);
                                break;
                            // Left alone here, the trade keeps whatever state createTrade gave it.
                            case -18006: // 不处理
                                break;
                            // -18003 falls through to default, so it and every unlisted code mark
                            // the trade failed with the code in the reason text.
                            case -18003: // 购买失败
                            default:
                                showToast("支付失败。");
                                dao.updateTradeState(outTradeNo, Trade.STATE_FAILED, "code=" + code);
                        }
                    }
                });
    }
}
