/*
 * Implements LifeCycle by calling GoForeground or GoBackground on the Unity object Receiver, with
 * an empty message each time.
 */
package com.priteza.android.unity;

import com.priteza.android.lifecycle.LifeCycle;
import com.priteza.android.util.XLog;
import com.unity3d.player.UnityPlayer;

/**
 * Unity生命周期接口。
 */
public class UnityLifeCycle implements LifeCycle {

    private static final String TAG = "UnityLifeCycle";
    private static final String OBJ = "Receiver";
    private static final String GO_FOREGROUND   = "GoForeground";
    private static final String GO_BACKGROUND   = "GoBackground";

    @Override
    public void goForeground() {
        XLog.info(TAG, "Unity切换到前台。");
        // Called from UnityBaseActivity.onResume after super.onResume.
        UnityPlayer.UnitySendMessage(OBJ, GO_FOREGROUND, "");
    }

    @Override
    public void goBackground() {
        XLog.info(TAG, "Unity切换到后台。");
        UnityPlayer.UnitySendMessage(OBJ, GO_BACKGROUND, "");
    }
}
