/*
 * Checks Main's life cycle and its calls into the game SDKs by reading Robolectric's log.
 * Unity.messages gives what was sent to Unity, and Unity.logs gives what an SDK class logged. Each
 * test builds its own Main and pauses it at the end.
 */
package com.priteza.game.smtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The start and life cycle, and the game calls. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void startsResumesAndPauses() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // The first message after setup is GoForeground with an empty text, hence the trailing
        // space in the "Method text" form.
        assertEquals("GoForeground ", Unity.messages().get(0));
        assertTrue(Unity.logs("UmengUpdateAgent").contains("update"));
        assertTrue(Unity.logs("UMGameAgent").contains("init"));
        assertTrue(Unity.logs("GameInterface").contains("initializeApp"));
        controller.pause();
        List<String> messages = Unity.messages();
        // Pausing must make GoBackground the newest message; taking the last entry keeps the check
        // independent of how many messages the start produced.
        assertEquals("GoBackground ", messages.get(messages.size() - 1));
    }

    @Test
    public void exitAsksAndOnlyConfirmFinishes() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        main.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // GameInterface.exit shows a confirm/cancel dialog; its negative button calls
        // onCancelExit, after which Main must keep running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the click posted to the main thread before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        main.exit();
        // The positive button calls onConfirmExit, which must finish Main.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        controller.pause();
    }

    @Test
    public void moreGameAndSound() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        controller.get().moreGame();
        assertTrue(Unity.logs("GameInterface").contains("viewMoreGames"));
        // GameInterface.isMusicEnabled always answers true, so soundEnable is expected to pass
        // that value on.
        assertTrue(controller.get().soundEnable());
        controller.pause();
    }
}
