/*
 * Local push receiver that names Main as its target activity.
 */
package com.priteza.game.smtm;

import com.priteza.android.push.local.AbsLocalPushReceiver;

public class PushReceiver extends AbsLocalPushReceiver {
    @Override
    protected Class targetActivity() {
        return Main.class;
    }
}
