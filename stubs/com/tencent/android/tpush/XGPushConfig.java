// Stand-in for the XG push SDK's settings (a push server, not rebuilt): the token is the one that
// XGPushManager.registerPush made on this device, null before.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static String token;

    public static void enableDebug(Context context, boolean on) {
        android.util.Log.i("XGPushConfig", "enableDebug " + on);
    }

    public static String getToken(Context context) {
        return token;
    }
}
