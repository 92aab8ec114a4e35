/*
 * Runs a purchase through GameInterface.doBilling and records the outcome in the trade store held
 * by BasePay's dao. pay() builds a Trade from the PayInfo and uses the extra string as the billing
 * code. A null or empty code stores the trade as already failed and never calls the billing API.
 * Otherwise the trade is inserted first, so the asynchronous callback and the exception path can
 * both update it later by outTradeNo.
 */
package com.priteza.android.pay.cmgame;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.priteza.android.pay.BasePay;
import com.priteza.android.pay.PayHandler;
import com.priteza.android.pay.PayInfo;
import com.priteza.android.pay.Trade;
import com.priteza.android.util.ToastHandler;

public class CMGamePay extends BasePay{
	
	private final static String TAG = "CMGamePay";

	public CMGamePay(Activity activity, PayHandler payHandler, ToastHandler toastHandler) {
		super(activity, payHandler, toastHandler);
	}

	@Override
	public void pay(PayInfo payInfo) {
		Trade trade = payInfo.createTrade();
		// Declared final so the anonymous callback can capture it.
		final String outTradeNo = payInfo.getOutTradeNo();
		String code = payInfo.getExtra();
		if (code == null || code.isEmpty()) {
			trade.setState(Trade.STATE_FAILED);
			trade.setReason("计费点索引错误。");
			// No toast is shown on this path; the only trace is the stored failed trade and its
			// reason.
			dao.insert(trade);
		} else {
			dao.insert(trade);
			try {
				GameInterface.doBilling(activity, true, true, code, trade.getOutTradeNo(),
						new GameInterface.IPayCallback() {
							@Override
							public void onResult(int resultCode, String billingIndex, Object message) {
								// Results 1, 2 and 3 all count as success (state 1); any other
								// result marks the trade failed (state 3) with message as the reason.
								switch (resultCode) {
								case 1: //购买成功
								case 2: //首次购买成功
								case 3: //繼承購買訂單
									showToast("支付成功");
									dao.updateTradeState(outTradeNo, Trade.STATE_PAYED, null);
									break;
								default: 
									showToast("支付失败：" + message);
									String reason = message.toString();
									dao.updateTradeState(outTradeNo, Trade.STATE_FAILED, reason);
									break;
								}
							}
						});
			} catch (Exception e) {
				// If doBilling throws, the trade already inserted above is marked failed with the
				// exception message as its reason.
				e.printStackTrace();
				showToast("支付失败");
				dao.updateTradeState(trade.getOutTradeNo(), Trade.STATE_FAILED, e.getMessage());
			}
		}
	}
}
