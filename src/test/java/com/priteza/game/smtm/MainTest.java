package com.priteza.game.smtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void startsResumesAndPauses() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        assertEquals("GoForeground ", Unity.messages().get(0));
        controller.pause();
        List<String> messages = Unity.messages();
        assertEquals("GoBackground ", messages.get(messages.size() - 1));
    }
}
