package com.priteza.game.smtm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Plays Unity's receiving side: what UnitySendMessage sent to "Receiver", as "Method text". */
public class Unity {
    public static List<String> messages() {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            out.add(item.msg.substring("Receiver.".length()));
        }
        return out;
    }

    /** Runs the main thread until a message to this method arrives (10 s at most), and returns its text. */
    public static String await(String method) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String m : messages()) {
                if (m.startsWith(method + " ")) {
                    return m.substring(method.length() + 1);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Unity got no " + method + ": " + messages());
    }
}
