/*
 * Sends an SMS purchase through MiLiSmsPay and maps the integer code from its callback onto trade
 * states. The SDK is initialised once per process, guarded by the static isInit flag, while each
 * instance builds its own MiLiSmsPay with fixed dialog texts. pay() inserts the trade before
 * starting the payment so the callback can update it by outTradeNo. Codes other than success and
 * cancel are logged and translated through errorMap into the failure reason.
 */
package com.priteza.android.pay.mili;

import android.app.Activity;

import com.priteza.android.pay.BasePay;
import com.priteza.android.pay.PayHandler;
import com.priteza.android.pay.PayInfo;
import com.priteza.android.pay.Trade;
import com.priteza.android.util.ToastHandler;
import com.priteza.android.util.XLog;
import com.yuelan.dreampay.listen.PayCallback;
import com.yuelan.dreampay.pay.MiLiSmsPay;
import com.yuelan.dreampay.pay.MiLiSmsPaySDK;

import java.util.HashMap;

public class Milipay extends BasePay {
	
	public static final int PAY_SUCCESS = 9000; //支付成功
	public static final int PAY_CANCEL = 5002; //交易被取消
	
	private static final String TAG = "Milipay";
	/**
	 * Filled once in the static block below and only read afterwards, through errorMsg.
	 */
	private static final HashMap<Integer,String> errorMap = new HashMap<Integer,String>();
	private static boolean isInit = false;
	
	static {
		errorMap.put(PAY_SUCCESS, "支付成功");
		errorMap.put(4000, "系统异常");
		errorMap.put(4001, "数据格式不正确");
		errorMap.put(4003, "用户绑定失败");
		errorMap.put(4004, "网络异常");
		errorMap.put(4005, "短信发送失败");
		errorMap.put(4006, "支付失败");
		errorMap.put(4007, "计费TYPE不存在");
		errorMap.put(4008, "获取计费验证信息url为空");
		errorMap.put(4009, "获取计费验证码失败");
		errorMap.put(5001, "SDK没有初始化");
		errorMap.put(PAY_CANCEL, "交易被取消");
		errorMap.put(6001, "appID错误");
		errorMap.put(6002, "包名错误");
		errorMap.put(6003, "计费项不存在");
		errorMap.put(6004, "当天计费次数超出上限");
		errorMap.put(6005, "当月计费次数超出上限");
		errorMap.put(6006, "计费次数超出上限");
		errorMap.put(6007, "appKey验证失败");
		errorMap.put(6008, "非法网络");
		errorMap.put(6009, "无法找到可用通道支付");
        errorMap.put(4010, "未知异常");
	}
	
	private MiLiSmsPay miliSmsPay;
	
	public Milipay(Activity activity, PayHandler payHandler, ToastHandler toastHandler) {
		super(activity, payHandler, toastHandler);
		
		// SDK init runs only on the first construction; later instances, even with another
		// Activity, rely on that first init.
		if (!isInit) {
			MiLiSmsPaySDK.init(activity);
			isInit = true;
		}
		
		miliSmsPay = new MiLiSmsPay(activity);
		miliSmsPay.setResultText("确定", "返回", "支付成功", "订购失败");
	}
	
	/**
	 * Codes missing from errorMap, for example 7000, fall back to the same text that code 4010
	 * maps to.
	 */
	private String errorMsg(int errorCode){
		String msg = errorMap.get(errorCode);
		if(msg == null)
			msg = "未知异常";
		return msg;
	}

	@Override
	public void pay(PayInfo payInfo) {
		Trade trade = payInfo.createTrade();
		final String outTradeNo = payInfo.getOutTradeNo();
		final String code = payInfo.getExtra();
		// A missing code stores a failed trade with no reason set and returns before the SDK is
		// called.
		if (code == null || code.equals("")) {
			trade.setState(Trade.STATE_FAILED);
			dao.insert(trade);
			showToast("没有支付代码");
			return;
		}

		dao.insert(trade);
		
		miliSmsPay.Pay(new PayCallback() {
			@Override
			public void pay(int code)//回调处理
			{
				if (code == PAY_SUCCESS) {
					showToast("支付成功。");
					dao.updateTradeState(outTradeNo, Trade.STATE_PAYED, null);
				} else if (code == PAY_CANCEL) {
					showToast("取消支付。");
					dao.updateTradeState(outTradeNo, Trade.STATE_CANCELED, null);
				} else {
					// The raw code is logged because several unknown codes collapse to one
					// fallback text in the stored reason.
					XLog.error(TAG, "支付失败，错误码：" + code);
					String reason = errorMsg(code);
					showToast(reason);
					dao.updateTradeState(outTradeNo, Trade.STATE_FAILED, reason);
				}
			}
		}, code,
				false);
	}
}
