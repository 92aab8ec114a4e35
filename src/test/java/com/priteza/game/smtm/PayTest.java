/*
 * Exercises payment from end to end. mgrPay stores a Trade through TradeDao and hands it to the
 * channel chosen by number. The paused-then-resumed polling then reports each answered trade to
 * Unity as PayFail, PaySuccess or PayCancel, with a JSON text holding outTradeNo and reason.
 * Channel answers are set through static setters such as GameInterface.setBillingResult and
 * MiCommplatform.setPayResult. Tests then check both the reported reasons and the state each
 * stored trade ends in.
 */
package com.priteza.game.smtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priteza.android.pay.Trade;
import com.priteza.android.pay.TradeDao;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import cn.cmgame.billing.api.GameInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Payment through Main.mgrPay, the polling that reports it, and PayManager's rules. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.pause();
        // The static results outlive a test in the same JVM, so they are reset to unpaid to keep
        // one test's paid or cancelled answer out of the next.
        GameInterface.setBillingResult(GameInterface.UNPAID);
        MiCommplatform.setPayResult(MiCommplatform.PAY_UNPAID);
    }

    /**
     * Generates a fresh 1024-bit RSA key pair and returns the private key's PKCS#8 encoding in
     * Base64, giving the Alipay config a parseable key without keeping one in the test.
     */
    public static String privateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
    }

    /**
     * Every payment uses the same product and the same last argument; only order number, channel,
     * price, notify URL and extra vary. Idling afterwards lets answers posted to the main thread
     * arrive.
     */
    private void pay(String order, int channel, String price, String notifyUrl, String extra) {
        main.mgrPay("coin", "金币", "60 金币", price, order, channel, notifyUrl, extra, "{}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Trade trade(String order) {
        return new TradeDao(main).queryByOutTradeNo(order);
    }

    /** Waits until the channel has answered the trade (Alipay answers from a background task). */
    private void settled(String order) throws InterruptedException {
        // Tries up to 200 times with 50 ms pauses, about 10 s, while the state is still 0, and
        // stops early once the channel has answered; if it never answers, it just returns and
        // later assertions fail.
        for (int i = 0; i < 200 && trade(order).getState() == 0; i++) {
            Thread.sleep(50);
        }
    }

    /** Restarts the polling, whose first check runs at once. */
    private void poll() {
        // Pausing stops the polling and resuming starts it again, so a check runs immediately
        // instead of after the check interval.
        controller.pause().resume();
    }

    /** Reason of each reported trade, by order number. */
    private static Map<String, String> reasons(List<String> texts) throws Exception {
        Map<String, String> reasons = new HashMap<String, String>();
        for (String text : texts) {
            JSONObject trade = new JSONObject(text);
            // A later report for the same order overwrites an earlier one, so each order keeps its
            // last reason.
            reasons.put(trade.getString("outTradeNo"), trade.getString("reason"));
        }
        return reasons;
    }

    @Test
    public void everyChannelStoresTheTradeAndPollingReportsIt() throws Exception {
        // With a partner, seller and generated key in place, the channel 2 payment reaches the
        // AliPay call, whose default answer is unpaid.
        main.setAlipayConfig("2088000000000000", "seller@example.com", privateKey());
        pay("o22", 22, "1", "", "001");
        pay("o2", 2, "0.01", "http://127.0.0.1/notify", "");
        pay("o18", 18, "1", "", "30000");
        pay("o21", 21, "1", "", "3");
        pay("o20", 20, "1", "", "M1");
        pay("o14", 14, "6", "", "");
        // Only the Alipay trade is waited for, because it is answered from a background task.
        settled("o2");
        poll();
        // Six orders give six PayFail reports, and comparing the reasons per order keeps the check
        // independent of their arrival order.
        Map<String, String> reasons = reasons(Unity.await("PayFail", 6));
        assertEquals("未支付", reasons.get("o22"));
        assertEquals("未支付", reasons.get("o2"));
        assertEquals("MM，没有初始化好。", reasons.get("o18"));
        assertEquals("未支付", reasons.get("o21"));
        assertEquals("支付失败", reasons.get("o20"));
        // Channel 14 reports its SDK's result code instead of a text.
        assertEquals("code=-18003", reasons.get("o14"));
        for (String order : reasons.keySet()) {
            // Every reported failure must leave its trade in STATE_FAIL_FINISHED.
            assertEquals(Trade.STATE_FAIL_FINISHED, (int) trade(order).getState());
        }
    }

    @Test
    public void paidTradeIsReportedUntilPosted() throws Exception {
        // 1 is one of GameInterface's paid results, so both channel 22 payments succeed.
        GameInterface.setBillingResult(1);
        pay("p1", 22, "1", "", "001");
        pay("p2", 22, "1", "", "002");
        poll();
        assertEquals(2, Unity.await("PaySuccess", 2).size());
        // One trade is marked posted and the other post-failed; p1's notify count of 1 shows it
        // was reported once before posting.
        main.postTrade("p1");
        main.postTradeFail("p2");
        assertEquals(Trade.STATE_POSTED, (int) trade("p1").getState());
        assertEquals(Trade.STATE_POST_FAILED, (int) trade("p2").getState());
        assertEquals(1, (int) trade("p1").getNotifyTimes());

        poll();
        // The pause gives the restarted check time to send anything, and idling delivers it; the
        // count must stay at 2, so neither a posted nor a post-failed trade is reported again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Unity.texts("PaySuccess").size());
    }

    @Test
    public void cancelIsReportedOnceAndMarkedNotified() throws Exception {
        // With this result, channel 14 ends in PayCancel, as checked below.
        MiCommplatform.setPayResult(-18004);
        pay("k1", 14, "6", "", "");
        poll();
        Unity.await("PayCancel");
        assertEquals(Trade.STATE_CANCEL_FINISHED, (int) trade("k1").getState());
        // A second poll must not report the cancel again, because the trade is now finished.
        poll();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Unity.texts("PayCancel").size());
    }

    @Test
    public void badOrdersFail() throws Exception {
        // An empty order number fails at once and no trade is stored, as the null lookup at the
        // end confirms.
        pay("", 22, "1", "", "001");
        assertEquals("外部订单号错误", new JSONObject(Unity.await("PayFail")).getString("reason"));

        // The first d1 is stored with channel 99; the second, although on a valid channel, is
        // rejected as a duplicate, and the stored channel stays 99.
        pay("d1", 99, "1", "", "001");
        pay("d1", 22, "1", "", "001");
        // The duplicate's report is the second PayFail; the first is the empty order's.
        assertEquals("订单号重复", new JSONObject(Unity.await("PayFail", 2).get(1)).getString("reason"));
        assertEquals(99, (int) trade("d1").getPayChannel());

        // Each remaining order breaks one rule: channel 22 without an index in extra, a
        // non-numeric price on channel 14, Alipay before any config, Alipay with an unusable key,
        // Alipay without a notify URL, and channel 21 with a non-numeric index.
        pay("c1", 22, "1", "", "");
        pay("x1", 14, "six", "", "");
        pay("a1", 2, "1", "http://127.0.0.1/notify", "");
        main.setAlipayConfig("2088000000000000", "seller@example.com", "bm90IGEga2V5");
        pay("a2", 2, "1", "http://127.0.0.1/notify", "");
        pay("a3", 2, "1", "", "");
        pay("r1", 21, "1", "", "three");
        poll();
        // Nine failures in all: the empty order, the duplicate, the unsupported d1, and the six
        // orders from c1 to r1.
        Map<String, String> reasons = reasons(Unity.await("PayFail", 9));
        assertEquals("支付方式不支持", reasons.get("d1"));
        assertEquals("计费点索引错误。", reasons.get("c1"));
        // Only x1's final state is checked, not its reason text.
        assertEquals(Trade.STATE_FAIL_FINISHED, (int) trade("x1").getState());
        assertEquals("支付宝配置错误", reasons.get("a1"));
        assertEquals("支付宝配置错误。", reasons.get("a2"));
        assertEquals("支付宝没有回调地址", reasons.get("a3"));
        assertEquals("index 错误", reasons.get("r1"));
        assertNull(trade(""));
    }

    @Test
    public void timeoutIsGivenInSeconds() throws Exception {
        MiCommplatform.setPayResult(-18006);
        main.setPayTimeout(300);
        pay("t1", 14, "6", "", "");
        // 1.1 s exceeds a 1 s timeout but not a 300 s one, so the first poll must leave the trade
        // created; if the value were read as milliseconds, 300 ms would already have timed it out.
        Thread.sleep(1100);
        poll();
        Thread.sleep(300);
        assertEquals(Trade.STATE_CREATED, (int) trade("t1").getState());

        // Now the trade is more than 1.1 s old against a 1 s timeout, so the next check must time
        // it out.
        main.setPayTimeout(1);
        poll();
        assertEquals("支付超时", new JSONObject(Unity.await("PayFail")).getString("reason"));
        assertEquals(Trade.STATE_TIMEOUT_FINISHED, (int) trade("t1").getState());
    }

    @Test
    public void checkIntervalIsGivenInSeconds() throws Exception {
        GameInterface.setBillingResult(1);
        // The interval is set before poll restarts the checks.
        main.setCheckInterval(1);
        poll();
        pay("i1", 22, "1", "", "001");
        Unity.await("PaySuccess");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // Over about 1.5 s at one check per second, the unposted paid trade is reported on the
        // first check and again on each later one; bounds of 2 to 5 allow for timing while ruling
        // out a millisecond interval, which would give far more.
        int reports = Unity.texts("PaySuccess").size();
        assertTrue("reports: " + reports, reports >= 2 && reports <= 5);
    }
}
