package com.priteza.game.smtm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays Unity's part. Starts the app and Main, calls some of Main's Unity methods, and prints
 * each message that UnitySendMessage sends back. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void play() throws InterruptedException {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.onEvent("start_game", "{\"level\":\"1\"}");
        main.mgrPay("coin_100", "金币", "100 金币", "1", "order-" + System.currentTimeMillis(),
                22, "", "001", "{}");
        main.shareTxt("一起来玩", "好玩的游戏", 0);
        Unity.await("PayFail");
        for (String message : Unity.messages()) {
            System.out.println("Unity got: " + message);
        }
    }
}
