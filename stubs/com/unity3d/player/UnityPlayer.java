// Stand-in for the Unity engine: each message to a game object is logged under tag "UnityPlayer" as
// "object.method text", so a run can read what Unity would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String obj, String method, String text) {
        Log.i(TAG, obj + "." + method + " " + text);
    }
}
