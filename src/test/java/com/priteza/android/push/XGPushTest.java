/*
 * Checks the XGPush wrapper against a stubbed XGPushManager whose static tags set records tag
 * changes. It also checks that push in Main does nothing.
 */
package com.priteza.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.priteza.game.smtm.Main;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Remote push registers, keeps its token and sets and deletes tags; Main has it turned off. */
@RunWith(RobolectricTestRunner.class)
public class XGPushTest {
    @Test
    public void registersAndTags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XGPush push = new XGPush(activity);
        push.register(false);
        String token = push.token();
        assertFalse(token.isEmpty());
        // A second wrapper on the same activity reports the same token, so the token outlives the
        // instance that registered it.
        assertEquals(token, new XGPush(activity).token());

        push.setTag("vip");
        assertTrue(XGPushManager.tags.contains("vip"));
        push.deleteTag("vip");
        assertFalse(XGPushManager.tags.contains("vip"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyTagIsRefused() {
        // An empty tag throws IllegalArgumentException instead of reaching the manager.
        new XGPush(Robolectric.buildActivity(Activity.class).setup().get()).setTag("");
    }

    @Test
    public void mainHasPushTurnedOff() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // Main reports an empty token, and its setTag adds nothing to the manager's tags.
        assertEquals("", main.token());
        // The tag main differs from vip because the manager's tags set is static and shared across
        // tests.
        main.setTag("main");
        assertFalse(XGPushManager.tags.contains("main"));
        controller.pause();
    }
}
