/*
 * Moves payment events onto the thread of the Looper this handler is bound to. The public methods
 * wrap a code and a payload in a Message and post it. handleMessage later calls the matching
 * PayResultListener method or, for START_PAY, runs PayManager.pay with the wrapped PayInfo.
 * Unknown codes are only logged.
 */
package com.priteza.android.pay;

import android.os.Handler;
import android.os.Message;

import com.priteza.android.util.XLog;

public class PayHandler extends Handler {
	private static final String TAG = "PayHandler";

	private static final int PAY_SUCCESS = 100; // 支付成功
	private static final int PAY_CANCELED = 200; // 支付取消
	private static final int PAY_FAILED = 300; // 支付失败

	private static final int START_PAY = 400; // 开始支付

	private PayResultListener listener;

	public PayHandler(PayResultListener listener) {
		// The no-argument Handler constructor binds to the Looper of the calling thread, so the
		// handler must be built on a thread that has one, normally the main thread.
		super();
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// For the result codes msg.obj must be a Trade. For START_PAY it must be an InfoWrap.
		switch (msg.what) {
		case PAY_SUCCESS:
			listener.paySuccess((Trade) msg.obj);
			break;
		case PAY_CANCELED:
			listener.payCancel((Trade) msg.obj);
			break;
		case PAY_FAILED:
			listener.payFail((Trade) msg.obj);
			break;
		case START_PAY:
			InfoWrap wrap = (InfoWrap) msg.obj;
			wrap.getPayManager().pay(wrap.getInfo());
			break;
		default:
			XLog.warning(TAG, "handle 未处理信息：" + msg.what);
			break;
		}
	}

	public void payCancel(Trade trade) {
		Message message = this.obtainMessage();
		message.what = PAY_CANCELED;
		message.obj = trade;
		this.sendMessage(message);
	}

	public void payFail(Trade trade) {
		Message message = this.obtainMessage();
		message.what = PAY_FAILED;
		message.obj = trade;
		this.sendMessage(message);
	}

	public void paySuccess(Trade trade) {
		Message message = this.obtainMessage();
		message.what = PAY_SUCCESS;
		message.obj = trade;
		this.sendMessage(message);
	}

	public void startPay(PayManager manager, PayInfo info) {
		Message message = this.obtainMessage();
		message.what = START_PAY;
		message.obj = new InfoWrap(manager, info);
		this.sendMessage(message);
	}

	/**
	 * Message.obj holds a single object, so the manager and the pay info travel together in this
	 * pair.
	 */
	private class InfoWrap {
		private PayManager payManager;
		private PayInfo info;

		private InfoWrap(PayManager payManager, PayInfo info) {
			this.payManager = payManager;
			this.info = info;
		}

		private PayInfo getInfo() {
			return info;
		}

		private PayManager getPayManager() {
			return payManager;
		}

		@SuppressWarnings("unused")
		private void setInfo(PayInfo info) {
			this.info = info;
		}

		@SuppressWarnings("unused")
		private void setPayManager(PayManager payManager) {
			this.payManager = payManager;
		}
	}
}
