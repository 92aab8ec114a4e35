// Stand-in for the Mili SMS billing SDK's set-up (a billing service, not rebuilt).
package com.yuelan.dreampay.pay;

import android.content.Context;
import android.util.Log;

public class MiLiSmsPaySDK {
    public static void init(Context context) {
        Log.i("MiLiSmsPaySDK", "init");
    }
}
