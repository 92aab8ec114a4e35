package com.priteza.game.smtm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Plays Unity's receiving side: what UnitySendMessage sent to "Receiver", as "Method text". */
public class Unity {
    public static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    public static List<String> messages() {
        List<String> out = new ArrayList<String>();
        for (String msg : logs("UnityPlayer")) {
            out.add(msg.substring("Receiver.".length()));
        }
        return out;
    }

    /** The texts sent so far to this method. */
    public static List<String> texts(String method) {
        List<String> out = new ArrayList<String>();
        for (String m : messages()) {
            if (m.startsWith(method + " ")) {
                out.add(m.substring(method.length() + 1));
            }
        }
        return out;
    }

    /** Runs the main thread until `count` messages to this method have arrived (10 s at most); returns their texts. */
    public static List<String> await(String method, int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (texts(method).size() >= count) {
                return texts(method);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Unity got no " + count + " " + method + ": " + messages());
    }

    public static String await(String method) throws InterruptedException {
        return await(method, 1).get(0);
    }
}
