/*
 * Wraps Tencent XG push for one Activity. register turns on SDK debug as asked and starts
 * registration. On success it caches the returned token in the "xg_push" shared preferences file,
 * and token() prefers that cached value over the SDK's own. When the app ships an "xg_push_icon"
 * drawable, register also sets a default notification style. onResume and onPause pass the
 * activity's start and stop to the SDK. Tag calls go straight to XGPushManager once the tag is
 * checked.
 */
package com.priteza.android.push;

import android.app.Activity;
import android.app.Notification;
import android.media.RingtoneManager;

import com.priteza.android.util.ResourceUtil;
import com.priteza.android.util.SharedPreferencesHelper;
import com.priteza.android.util.XLog;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XGPush implements Push {

    private static final String TAG = "XGPush";

    private static final String FILE_NAME = "xg_push";

    private static final String KEY = "xg_token";

    private Activity activity;

    /**
     * Every SDK call and the preference store use this activity, so a null one is refused at once.
     */
    public XGPush(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        this.activity = activity;
    }

    @Override
    public void deleteTag(String tag) {
        XLog.info(TAG, "deleteTag,tag = " + tag);
        // An empty or null tag is rejected with IllegalArgumentException before the SDK sees it.
        if (tag == null || tag.isEmpty()) {
            throw new IllegalArgumentException("tag is null or empty");
        }
        XGPushManager.deleteTag(activity, tag);
    }

    @Override
    public void onPause() {
        XGPushManager.onActivityStoped(activity);
        XLog.info(TAG, "onPause");
    }

    @Override
    public void onResume() {
        XGPushManager.onActivityStarted(activity);
        XLog.info(TAG, "onResume");
    }

    /**
     * @param debug
     *            true 开发版 false 正式版
     */
    @Override
    public void register(boolean debug) {
        XLog.info(TAG, "register");
        XGPushConfig.enableDebug(activity, debug);
        XGPushManager.registerPush(activity, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // The callback's data is cast straight to String; that token then overwrites any
                // value saved under "xg_token".
                String token = (String) data;
                XLog.info(TAG, "注册信鸽推送成功，token : " + token);
                SharedPreferencesHelper.save(activity, FILE_NAME, KEY, token);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                XLog.info(TAG, "注册信鸽推送失败，msg : " + msg);
            }
        });
        // getDrawable returning 0 is treated as "no icon", and then the SDK's default notification
        // builder is left unchanged.
        int iconId = ResourceUtil.getDrawable(activity, "xg_push_icon");
        if (iconId != 0) {
            XGBasicPushNotificationBuilder builder = new XGBasicPushNotificationBuilder();
            builder.setIcon(iconId)
                    .setSound(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION))
                    .setDefaults(Notification.DEFAULT_ALL).setFlags(Notification.FLAG_AUTO_CANCEL);
            XGPushManager.setDefaultNotificationBuilder(activity, builder);
        }
    }

    @Override
    public void setTag(String tag) {
        XLog.info(TAG, "setTag,tag = " + tag);
        if (tag == null || tag.isEmpty()) {
            throw new IllegalArgumentException("tag is null or empty");
        }
        XGPushManager.setTag(activity, tag);
    }

    @Override
    public String token() {
        // The saved token wins whenever one is present; only before a successful register is the
        // SDK asked directly.
        String token = SharedPreferencesHelper.get(activity, FILE_NAME, KEY, String.class, null);
        if (token == null) {
            token = XGPushConfig.getToken(activity);
        } else {
            XLog.info(TAG, "读取到保存在shared pref 中的token");
        }
        return token;
    }
}
