/*
 * Starts SMS purchases through SmsPayFactory and picks the billing point by an integer index
 * parsed from the PayInfo extra. A static onApplicationCreate loads a native library apart from
 * any payment. pay() stores a failed trade when the index cannot be parsed or is negative.
 * Otherwise it inserts the trade and lets the listener callbacks move it to paid, failed or
 * canceled by outTradeNo; onPurchaseInfo only logs.
 */
package com.priteza.android.pay.ruigame;

import android.app.Activity;

import billingSDK.billingDemo.SmsPayFactory;

import com.priteza.android.pay.BasePay;
import com.priteza.android.pay.PayHandler;
import com.priteza.android.pay.PayInfo;
import com.priteza.android.pay.Trade;
import com.priteza.android.util.ToastHandler;
import com.priteza.android.util.XLog;

public class RuiGamePay extends BasePay {
	
	private final static String TAG = "RuiGamePay";

	public RuiGamePay(Activity activity, PayHandler payHandler, ToastHandler toastHandler) {
		super(activity, payHandler, toastHandler);
	}
	
	/**
	 * Loads the native library megjb. Exceptions and a failed load are only printed, so a missing
	 * library does not stop the app.
	 */
	public static void onApplicationCreate() {
		try {
			System.loadLibrary("megjb");
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void pay(PayInfo payInfo) {
		Trade trade = payInfo.createTrade();
		// -1 is the sentinel for a bad extra: parseInt throws NumberFormatException for null or
		// text such as "abc", leaving -1, and a parsed value such as "-3" is negative too, so both
		// take the failure branch.
		int index = -1;
		try {
			index = Integer.parseInt(payInfo.getExtra());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		XLog.info(TAG, "index : " + index);
		if (index < 0) {
			showToast("index 错误：" + payInfo.getExtra());
			trade.setReason("index 错误");
			trade.setState(Trade.STATE_FAILED);
			dao.insert(trade);
		} else {
			// The insert happens before the SDK call so the listener's updates by outTradeNo find
			// an existing row.
			dao.insert(trade);
			
			final String outTradeNo = payInfo.getOutTradeNo();
			SmsPayFactory.getInstance().pay(activity, index, new SmsPayFactory.SmsPurchaseListener() {
				
				@Override
				public void onPurchaseSucceed() {
					showToast("支付成功。");
	                dao.updateTradeState(outTradeNo, Trade.STATE_PAYED, null);
				}
				
				@Override
				public void onPurchaseInfo(String info) {
					XLog.info(TAG, "purchase info : " + info);
				}
				
				@Override
				public void onPurchaseFailed(String msg) {
					showToast("支付失败。" + msg);
	                // The SDK's message is stored as the failure reason as well as shown in the
	                // toast.
	                dao.updateTradeState(outTradeNo, Trade.STATE_FAILED, msg);
				}
				
				@Override
				public void onPurchaseCanceld() {
					showToast("取消支付。");
	                dao.updateTradeState(outTradeNo, Trade.STATE_CANCELED, null);
				}
			}, false);
		}
	}

}
