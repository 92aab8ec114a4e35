/*
 * Drives Main's analytics entry points and checks which calls reach UMGameAgent, and with what
 * arguments, through the entries Unity.logs collects for it. Ids that are null or empty are
 * expected to produce no agent call at all.
 */
package com.priteza.game.smtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Analytics calls from Unity reach UMGameAgent. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // ShadowLog is cleared once Main is set up, so output from startup is gone before each
        // test's calls.
        ShadowLog.reset();
    }

    @After
    public void stop() {
        // Each test ends by pausing Main, which runs its onPause path.
        controller.pause();
    }

    @Test
    public void callsReachTheAgent() {
        main.onEvent("open_shop", "{\"item\":\"sword\"}");
        main.onImportantEvent("first_pay", "");
        main.startLevel("1");
        main.finishLevel("1");
        main.failLevel("2");
        main.pay(6.0, "coin", 60, 0.1, 3);
        main.buy("sword", 1, 50.0);
        main.use("potion", 2, 5.0);
        main.bonus("gem", 3, 1.0, 4);
        List<String> calls = Unity.logs("UMGameAgent");
        // JSON attributes reach the agent as a map, printed as {item=sword}.
        assertEquals("onEvent open_shop {item=sword}", calls.get(0));
        // An important event with empty attributes is sent without attributes and is followed at
        // once by flush; the last test shows that plain events get no flush.
        assertEquals("onEvent first_pay", calls.get(1));
        assertEquals("flush", calls.get(2));
        // Calls after the first three are checked with contains, so their order is not fixed by
        // this test.
        assertTrue(calls.contains("startLevel 1"));
        assertTrue(calls.contains("finishLevel 1"));
        assertTrue(calls.contains("failLevel 2"));
        // The pay arguments reach the agent unchanged, in the same order.
        assertTrue(calls.contains("pay 6.0 coin 60 0.1 3"));
        assertTrue(calls.contains("buy sword 1 50.0"));
        assertTrue(calls.contains("use potion 2 5.0"));
        assertTrue(calls.contains("bonus gem 3 1.0 4"));
    }

    @Test
    public void emptyIdsAreDropped() {
        // Empty and null ids are dropped for events and for levels alike.
        main.onEvent("", "{\"a\":\"b\"}");
        main.onImportantEvent(null, "{}");
        main.startLevel("");
        main.finishLevel(null);
        main.failLevel("");
        assertTrue(Unity.logs("UMGameAgent").isEmpty());
    }

    @Test
    public void attributesThatAreNoObjectGiveAPlainEvent() {
        // Text that is not JSON, and an empty object, both give an event with no attributes; only
        // {"level":3} carries a map.
        main.onEvent("a", "not json");
        main.onEvent("b", "{}");
        main.onEvent("c", "{\"level\":3}");
        List<String> calls = Unity.logs("UMGameAgent");
        assertEquals("onEvent a", calls.get(0));
        assertEquals("onEvent b", calls.get(1));
        assertEquals("onEvent c {level=3}", calls.get(2));
        assertFalse(calls.contains("flush"));
    }
}
