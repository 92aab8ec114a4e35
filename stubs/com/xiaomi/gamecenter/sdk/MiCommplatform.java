// Stand-in for the Xiaomi game center SDK (billing and sign-in, not rebuilt): pay answers unpaid (-18003)
// unless a test's own call sets another code; login answers not signed in unless a test's own call sets
// an account.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class MiCommplatform {
    public static final int PAY_UNPAID = -18003;
    public static final int LOGIN_FAILED = -102;

    private static MiCommplatform instance;
    private static int payResult = PAY_UNPAID;
    private static MiAccountInfo account;

    public static void Init(Context context, MiAppInfo appInfo) {
        instance = new MiCommplatform();
    }

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** For tests only: the code that the next payments answer. */
    public static void setPayResult(int code) {
        payResult = code;
    }

    /** For tests only: the account that the next logins sign in, or null for none. */
    public static void setAccount(MiAccountInfo info) {
        account = info;
    }

    public void miUniPayOnline(Activity activity, MiBuyInfoOnline buyInfo, Bundle roleInfo,
                               OnPayProcessListener listener) {
        Log.i("MiCommplatform", "pay " + buyInfo.getCpOrderId() + " " + buyInfo.getMiBi());
        listener.finishPayProcess(payResult);
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(account != null ? 0 : LOGIN_FAILED, account);
    }
}
