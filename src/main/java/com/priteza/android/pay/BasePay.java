/*
 * Common base for payment channels. The constructor rejects a null activity, handler or toast
 * handler and creates a TradeDao on the activity, and subclasses implement pay using these
 * protected fields.
 */
package com.priteza.android.pay;

import android.app.Activity;

import com.priteza.android.util.ToastHandler;

public abstract class BasePay {
	private static final String TAG = "BasePay";
	protected Activity activity;
	protected PayHandler payHandler;
	protected TradeDao dao;
	protected ToastHandler toastHandler;

	public BasePay(Activity activity, PayHandler payHandler,
			ToastHandler toastHandler) {
		if (activity == null) {
			throw new IllegalArgumentException("activity is null");
		}
		if (payHandler == null) {
			throw new IllegalArgumentException("payHandler is null");
		}
		if (toastHandler == null) {
			throw new IllegalArgumentException("toastHandler is null");
		}

		this.activity = activity;
		this.payHandler = payHandler;
		this.toastHandler = toastHandler;
		dao = new TradeDao(activity);
	}

	public abstract void pay(PayInfo info);

	/**
	 * Null messages are skipped instead of being passed to the toast handler.
	 */
	protected void showToast(String message) {
		if (message != null) {
			toastHandler.showToast(message);
		}
	}
}
