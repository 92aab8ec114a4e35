/*
 * Receives a trade's outcome through one callback each for success, failure and cancellation.
 */
package com.priteza.android.pay;

/**
 * 支付结果监听。
 */
public interface PayResultListener {
	void paySuccess(Trade trade);

	void payFail(Trade trade);

	void payCancel(Trade trade);
}
