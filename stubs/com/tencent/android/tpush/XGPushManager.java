// Stand-in for the XG push SDK (a push server, not rebuilt): registration issues a token made on the
// device, and tags are kept in memory.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPushManager";

    public static final Set<String> tags = new HashSet<String>();

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (XGPushConfig.token == null) {
            XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(XGPushConfig.token, 0);
    }

    public static void setTag(Context context, String tag) {
        tags.add(tag);
    }

    public static void deleteTag(Context context, String tag) {
        tags.remove(tag);
    }

    public static void onActivityStarted(Activity activity) {
        Log.i(TAG, "onActivityStarted");
    }

    public static void onActivityStoped(Activity activity) {
        Log.i(TAG, "onActivityStoped");
    }

    public static void setDefaultNotificationBuilder(Context context, XGBasicPushNotificationBuilder builder) {
        Log.i(TAG, "setDefaultNotificationBuilder");
    }
}
