/*
 * Adds payment to the base Unity activity. Unity calls the wrappers below, which pass their
 * arguments to a PayManager. Results come back to Unity through a UnityPayResultListener wrapped
 * in a PayHandler. Each wrapper does nothing until onCreate has built payManager.
 */
package com.priteza.android.unity;

import android.os.Bundle;

import com.priteza.android.pay.PayHandler;
import com.priteza.android.pay.PayManager;

/**
 * 带有支付的基础活动类。
 */
abstract public class UnityBasePayActivity extends UnityBaseActivity {

    protected PayManager payManager;
    // ======================================
    // Unity调用方法
    // ======================================
    public void mgrPay(String productId, String productName, String productDesc, String price, String outTradeNo, int payChannel, String notifyUrl, String extra, String json){
        // All arguments go to PayManager.pay unchanged and in the same order.
        if (payManager != null){
            payManager.pay(productId, productName, productDesc, price, outTradeNo, payChannel, notifyUrl, extra, json);
        }
    }

    public void setAlipayConfig(String partner, String seller, String rsaPrivate){
        if (payManager != null){
            payManager.setAlipayConfig(partner, seller, rsaPrivate);
        }
    }

    public void setPayTimeout(int secondTimeout){
        if (payManager != null){
            // Unity passes seconds and PayManager gets milliseconds, so 30 becomes 30000; above
            // 2147483 seconds the int product wraps. setCheckInterval converts the same way.
            payManager.setPayTimeout(secondTimeout * 1000);
        }
    }

    public void setCheckInterval(int secondInterval){
        if (payManager != null){
            payManager.setCheckInterval(secondInterval * 1000);
        }
    }

    public void postTrade(String tradeNo){
        if (payManager != null){
            payManager.postTrade(tradeNo);
        }
    }

    public void postTradeFail(String tradeNo){
        if (payManager != null){
            payManager.postTradeFail(tradeNo);
        }
    }

    // ======================================
    // Override
    // ======================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it creates toastHandler, which PayManager takes.
        super.onCreate(savedInstanceState);
        PayHandler payHandler = new PayHandler(new UnityPayResultListener());
        payManager = new PayManager(this, payHandler, this.toastHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payManager != null){
            payManager.onResume();
        }
    }

    @Override
    public void onPause() {
        // PayManager pauses before the base class tells Unity it is going to the background, and
        // it resumes only after the base class has resumed.
        if (payManager != null){
            payManager.onPause();
        }
        super.onPause();
    }
}
