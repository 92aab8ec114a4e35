/*
 * Drives Main's local push through Robolectric. localPush must register an ELAPSED_REALTIME_WAKEUP
 * alarm. Firing that alarm's PendingIntent must post a notification that reopens Main and drop the
 * push from LocalPushInfoDao's store. cancelLocalPush must then remove only the alarms and stored
 * pushes that are still pending. Each test gets a freshly set-up Main and the shadow of its
 * AlarmManager, and stop pauses the activity afterwards.
 */
package com.priteza.game.smtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.priteza.android.push.local.LocalPushInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Local push scheduled, fired as a notification that opens Main, and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    private ActivityController<Main> controller;
    private Main main;
    private ShadowAlarmManager alarms;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // The shadow records each alarm set on the real AlarmManager, so tests can read its type,
        // trigger time and PendingIntent without letting time pass.
        alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void stop() {
        controller.pause();
    }

    /**
     * Sends the alarm's PendingIntent directly, then idles the main looper so the broadcast it
     * triggers is handled before the caller asserts; without the idle the notification would not
     * exist yet.
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firedPushNotifiesAndOpensMain() throws Exception {
        // Read before localPush so the expected trigger is this base plus the delay: with the
        // clock at T, a 60000 delay must give T + 60000, which shows the delay is in milliseconds
        // relative to elapsedRealtime.
        long now = SystemClock.elapsedRealtime();
        main.localPush("体力已满", "快回来玩吧", 60000);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(now + 60000, alarm.getTriggerAtMs());

        fire(alarm);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(0);
        assertEquals(main.getResources().getIdentifier("local_push", "drawable", main.getPackageName()),
                notification.icon);
        // getIdentifier returns 0 for a drawable that does not exist, which would let the previous
        // assertion pass on two zeros, so the icon must also be non-zero.
        assertTrue(notification.icon != 0);
        assertEquals("体力已满", shadowOf(notification).getContentTitle().toString());
        assertEquals("快回来玩吧", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), open.getComponent().getClassName());
        // Once fired, the push is no longer stored, so a later cancel has nothing left to do for
        // it.
        assertTrue(new LocalPushInfoDao(main).queryAll().isEmpty());
    }

    @Test
    public void cancelCancelsOnlyWhatIsStillPending() throws Exception {
        main.localPush("a", "1", 1000);
        main.localPush("b", "2", 2000);
        main.localPush("c", "3", 3000);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(3, scheduled.size());
        // Only the first scheduled alarm is fired, which leaves two stored pushes pending.
        fire(scheduled.get(0));
        assertEquals(2, new LocalPushInfoDao(main).queryAll().size());

        // Firing by hand does not remove the alarm from the shadow's list, so after cancel exactly
        // that fired alarm must remain while the two pending ones and all stored pushes are gone;
        // comparing operations proves which alarm survived.
        main.cancelLocalPush();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(scheduled.get(0).operation, alarms.getScheduledAlarms().get(0).operation);
        assertTrue(new LocalPushInfoDao(main).queryAll().isEmpty());
    }
}
