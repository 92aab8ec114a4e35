// Stand-in for the Mili SMS billing SDK (a billing service, not rebuilt): Pay answers unpaid (4006)
// unless a test's own call sets another result code.
package com.yuelan.dreampay.pay;

import android.app.Activity;
import android.util.Log;

import com.yuelan.dreampay.listen.PayCallback;

public class MiLiSmsPay {
    public static final int UNPAID = 4006;

    private static int resultCode = UNPAID;

    public MiLiSmsPay(Activity activity) {
    }

    /** For tests only: the code that the next payments answer. */
    public static void setResultCode(int code) {
        resultCode = code;
    }

    public void setResultText(String ok, String back, String success, String fail) {
    }

    public void Pay(PayCallback callback, String code, boolean showUi) {
        Log.i("MiLiSmsPay", "Pay " + code);
        callback.pay(resultCode);
    }
}
