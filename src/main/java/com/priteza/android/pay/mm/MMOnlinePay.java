/*
 * Wraps the MM Purchase SDK. init() must run, and its asynchronous onInitFinish must report code
 * 100, before pay() will place orders. getInstance hands out a shared static instance, but the
 * constructor stays public, so other instances with their own flags can exist. pay() checks initOk
 * and then the pay code, storing a failed trade for either problem. Accepted orders are inserted
 * before purchase.order so onBillingFinish can update the trade by outTradeNo.
 */
package com.priteza.android.pay.mm;

import android.app.Activity;

import com.priteza.android.pay.BasePay;
import com.priteza.android.pay.PayHandler;
import com.priteza.android.pay.PayInfo;
import com.priteza.android.pay.Trade;
import com.priteza.android.util.ToastHandler;
import com.priteza.android.util.XLog;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;
import mm.purchasesdk.PurchaseCode;

public class MMOnlinePay extends BasePay {
	
	private final static String TAG = "MMOnlinePay";
	private static MMOnlinePay instance;
	private Purchase purchase;
	private boolean hasInit = false;
	private boolean initOk = false;

	public MMOnlinePay(Activity activity, PayHandler payHandler, ToastHandler toastHandler) {
		super(activity, payHandler, toastHandler);
	}
	
	/**
	 * Arguments are used only on the first call; later calls return the first instance even when
	 * given a different Activity or handlers.
	 */
	public static MMOnlinePay getInstance(Activity activity, PayHandler payHandler, ToastHandler toastHandler) {
		if (instance == null) {
			instance = new MMOnlinePay(activity, payHandler, toastHandler);
		}
		return instance;
	}
	
	/**
	 * hasInit is set before the SDK reports back, so a second call is ignored even if the first
	 * init never returned 100, and a failed init cannot be retried on this instance.
	 */
	public void init(String appId, String appkey) {
		if (!hasInit) {
			hasInit = true;
			purchase = Purchase.getInstance();
			purchase.setAppInfo(appId, appkey);
			
			// Of this listener's callbacks, only onInitFinish acts; the others are empty because
			// orders use their own listener in pay().
			purchase.init(activity,new OnPurchaseListener(){

				@Override
				public void onAfterApply() {
				}

				@Override
				public void onAfterDownload() {
				}

				@Override
				public void onBeforeApply() {
				}

				@Override
				public void onBeforeDownload() {
				}

				@SuppressWarnings("rawtypes")
				@Override
				public void onBillingFinish(int code, HashMap result) {
				}

				@Override
				public void onInitFinish(int code) {
					XLog.info(TAG, "initFinish,code = " + code);
					// Any other code leaves initOk false, so every later pay() call stores a
					// failed trade.
					if (code == 100) {
						initOk = true;
					}
				}

				@SuppressWarnings("rawtypes")
				@Override
				public void onQueryFinish(int code, HashMap result) {
				}

				@Override
				public void onUnsubscribeFinish(int code) {
				}
			} );
		}
	}

	@Override
	public void pay(PayInfo payInfo) {
		String payCode = payInfo.getExtra();
		final String outTradeNo = payInfo.getOutTradeNo();
		Trade trade = payInfo.createTrade();
		// For example, a pay() call made right after init(), before onInitFinish arrives, is
		// refused here.
		if (!initOk) {
			showToast("还没有初始化好，请稍后尝试购买。");
			trade.setState(Trade.STATE_FAILED);
			trade.setReason("MM，没有初始化好。");
			dao.insert(trade);
			return;
		}
		if (payCode == null || payCode.equals("")) {
			showToast("支付点信息（payCode）错误");
			trade.setState(Trade.STATE_FAILED);
			trade.setReason("支付代码（payCode）错误");
			dao.insert(trade);
			return;
		}
        dao.insert(trade);
		
		purchase.order(activity, payCode, 1, outTradeNo, false,new OnPurchaseListener(){

			@Override
            public void onAfterApply() {}

            @Override
            public void onAfterDownload() {}

            @Override
            public void onBeforeApply() {}

            @Override
            public void onBeforeDownload() {}

            @SuppressWarnings("rawtypes")
            @Override
            public void onBillingFinish(int code, HashMap result) {
            	// 102 marks the trade paid and 401 marks it canceled; every other code fails it
            	// with PurchaseCode.getDescription(code) as both toast and reason.
            	if(code == 102) {
                    showToast("支付成功。");
                    dao.updateTradeState(outTradeNo, Trade.STATE_PAYED, null);
                } else if (code == 401) {
                	showToast("取消支付。");
                	dao.updateTradeState(outTradeNo, Trade.STATE_CANCELED, null);
                } else {
                    String reason = PurchaseCode.getDescription(code);
                    showToast(reason);
                    dao.updateTradeState(outTradeNo, Trade.STATE_FAILED, reason);
                }
            }

            @Override
            public void onInitFinish(int code) {}

            @SuppressWarnings("rawtypes")
            @Override
            public void onQueryFinish(int code, HashMap result) {}

            @Override
            public void onUnsubscribeFinish(int code) {}
		});
		
	}

}
