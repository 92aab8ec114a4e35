/*
 * Turns a local push broadcast into a system notification. It reads the title, content and code
 * extras that LocalPush attaches and drops the stored record for that code, since the alarm has
 * now fired. It then posts a notification that opens the subclass's target activity.
 */
package com.priteza.android.push.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priteza.android.util.ResourceUtil;
import com.priteza.android.util.XLog;

public abstract class AbsLocalPushReceiver extends BroadcastReceiver
{
    private static final String TAG = "AbsLocalPushReceiver";
    
    /**
     * Subclasses supply the activity that a tap on the notification opens.
     */
    protected abstract Class targetActivity();

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        String title= intent.getStringExtra("title");
        String content= intent.getStringExtra("content");
        int code= intent.getIntExtra("code", 0);
        new LocalPushInfoDao(context).delete(code);
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
        Notification notification = new Notification();
        // A missing "local_push" drawable is only logged; the notification is still built with
        // icon 0.
        int icon = ResourceUtil.getDrawable(context, "local_push");
        if (icon == 0) {
            XLog.error(TAG, "找不到R.drawable.local_push");
        }
        notification.icon = icon;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;  

        Intent notificationIntent = new Intent(context, targetActivity());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.setLatestEventInfo(context, title,
                content, PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        // The fixed id 0 means each new local push replaces the one shown before it.
        nm.notify(0, notification);
    }
}
