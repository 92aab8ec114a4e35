/*
 * Schedules one-shot local notifications through AlarmManager and keeps a database record of each
 * one so that all of them can be cancelled later. start stores a record keyed by a random code and
 * sets an alarm whose broadcast carries the title, content and code. cancel rebuilds a matching
 * PendingIntent for every stored record, cancels it, then empties the table.
 */
package com.priteza.android.push.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.priteza.android.util.XLog;

import java.util.List;
import java.util.UUID;

public class LocalPush 
{
    private static final String TAG = "LocalPush";
    
    private LocalPushInfoDao dao;

    private Context context;

    /**
     * The broadcast action both sends the alarm and must match the receiver registered for it;
     * cancel builds its intents with it too.
     */
    private String action;

    public LocalPush(Context context, String action)
    {
        this.context = context;
        this.action= action;
        dao= new LocalPushInfoDao(context);
    }

    public void start(String title, String content, long time)
    {
        XLog.info(TAG, "start,title:"+title+",content:"+content+",time:"+time);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // time is an offset in milliseconds from elapsed realtime, so 60000 fires about one minute
        // from now, even across sleep, with ELAPSED_REALTIME_WAKEUP.
        long startTime = SystemClock.elapsedRealtime();
        Intent broadcastIntent = new Intent(action);
        // The random hash is negated when it is not positive; the resulting code is both the
        // PendingIntent request code and the database key.
        int code= UUID.randomUUID().hashCode();
        if (code <= 0) {
            code= -code;
        }
        broadcastIntent.putExtra("title", title);
        broadcastIntent.putExtra("content", content);
        broadcastIntent.putExtra("code", code);
        LocalPushInfo info= new LocalPushInfo(code, title, content);
        dao.insert(info);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime + time, PendingIntent.getBroadcast(context, code, broadcastIntent, PendingIntent.FLAG_ONE_SHOT));
    }

    public void cancel()
    {
        XLog.info(TAG, "cancel");
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        List<LocalPushInfo> infos= dao.queryAll();
        XLog.info(TAG, "cancel "+infos.size()+" infos");
        for (LocalPushInfo info : infos) {
            Intent broadcastIntent = new Intent(action);
            int code= info.getCode();
            String title= info.getTitle();
            String content= info.getContent();
            broadcastIntent.putExtra("title", title);
            broadcastIntent.putExtra("content", content);
            broadcastIntent.putExtra("code", code);
            // AlarmManager matches on action and request code, not extras, so the rebuilt intent
            // cancels the alarm that start set for this code.
            am.cancel(PendingIntent.getBroadcast(context, code, broadcastIntent, PendingIntent.FLAG_ONE_SHOT));
        }
        // Rows are cleared after the loop whether or not each alarm was still pending.
        dao.clear();
    }
}
