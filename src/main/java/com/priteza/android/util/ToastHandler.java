/*
 * Handler that turns showToast calls into messages and shows each hint as a short Toast when the
 * message is handled on the looper of this handler. Messages with any other what code are only
 * logged.
 */
package com.priteza.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 显示toast提示消息
 */
public class ToastHandler extends Handler {
	private static final String TAG = "ToastHandler";
	private static final int TOAST = 100;
	private Context context;

	public ToastHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case TOAST:
			String hint = (String) msg.obj;
			Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
			break;
		default:
			XLog.error(TAG, "未处理的消息，" + msg.what);
		}
	}

	/**
	 * 显示toast提示消息
	 * 
	 * @param hint
	 *            消息
	 */
	public void showToast(String hint) {
		// A null hint is dropped before any message is sent.
		if (hint != null) {
			Message msg = this.obtainMessage();
			msg.what = TOAST;
			msg.obj = hint;
			this.sendMessage(msg);
		}
	}
}
