// Stand-in for the Alipay client SDK (a billing service, not rebuilt): pay answers an unpaid result in the
// "resultStatus={..};memo={..};result={..}" form, unless a test's own call sets another result.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class AliPay {
    public static final String UNPAID = "resultStatus={4000};memo={未支付};result={}";

    private static String result = UNPAID;

    public AliPay(Activity activity, Handler handler) {
    }

    /** For tests only: the raw result that the next payments answer. */
    public static void setResult(String raw) {
        result = raw;
    }

    public String pay(String orderInfo) {
        Log.i("AliPay", "pay " + orderInfo);
        return result;
    }
}
