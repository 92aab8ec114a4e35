/*
 * Fills the trade table with three rows before each test, then checks lookups by channel, state,
 * trade number, product id, product name and order number. It also checks updates to the state,
 * the reason and the notify count. The rows are arranged so each two-row lookup returns them in
 * insertion order: o1 and o2 share trade number T1, o1 and o3 share channel 22, and o2 and o3
 * share state 1.
 */
package com.priteza.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.priteza.android.util.ToastHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** TradeDao's queries and updates, and PayManager's trade queries on them. */
@RunWith(RobolectricTestRunner.class)
public class TradeDaoTest {
    private TradeDao dao;
    private PayManager manager;

    @Before
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dao = new TradeDao(activity);
        manager = new PayManager(activity, new PayHandler(null), new ToastHandler(activity));
        // As the queries below show, the fifth argument is the trade number, the sixth the order
        // number, the seventh the state, the eighth the pay channel and the ninth the create time.
        dao.insert(new Trade("coin", "金币", "60", "6", "T1", "o1", 0, 22, 1L, 0, "", "001"));
        dao.insert(new Trade("coin", "金币", "60", "6", "T1", "o2", 1, 14, 2L, 0, "", ""));
        dao.insert(new Trade("gem", "宝石", "10", "1", "T2", "o3", 1, 22, 3L, 0, "", ""));
    }

    private static String orders(List<Trade> trades) {
        StringBuilder sb = new StringBuilder();
        for (Trade trade : trades) {
            sb.append(trade.getOutTradeNo()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void queries() {
        assertEquals(3, manager.queryAllTrade().size());
        assertEquals("o1 o3", orders(manager.queryTradeByPayChannel(22)));
        assertEquals("o2 o3", orders(manager.queryTradeByState(1)));
        assertEquals("o1 o2", orders(manager.queryTradeByTradeNo("T1")));
        assertEquals("o1 o2", orders(dao.queryByProductId("coin")));
        assertEquals("o3", orders(dao.queryByProductName("宝石")));
        Trade o3 = manager.queryTradeByOutTradeNo("o3");
        assertEquals("gem", o3.getProductId());
        assertEquals(3L, (long) o3.getCreateTime());
        // An unknown order number gives null, while an empty one throws, as the next test shows.
        assertNull(manager.queryTradeByOutTradeNo("none"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyOrderNumberIsRefused() {
        manager.queryTradeByOutTradeNo("");
    }

    @Test
    public void updates() {
        // A second row with order o1 does not replace the first: the lookup still returns product
        // coin.
        dao.insert(new Trade("other", "x", "x", "1", "T9", "o1", 5, 2, 9L, 0, "", ""));
        assertEquals("coin", dao.queryByOutTradeNo("o1").getProductId());

        dao.updateTradeState("o1", 3, "未支付");
        // A null reason keeps the earlier reason 未支付, while the state still changes to 7.
        dao.updateTradeState("o1", 7, null);
        Trade o1 = dao.queryByOutTradeNo("o1");
        assertEquals(7, (int) o1.getState());
        assertEquals("未支付", o1.getReason());

        // Two increments from the inserted count of 0 give 2.
        dao.incrementNotifyTimes("o1");
        dao.incrementNotifyTimes("o1");
        assertEquals(2, (int) dao.queryByOutTradeNo("o1").getNotifyTimes());

        manager.postTrade("o1");
        manager.postTradeFail("o1");
        // Neither postTrade nor postTradeFail changed the stored state, which is still 7.
        assertEquals(7, (int) dao.queryByOutTradeNo("o1").getState());

        dao.clear();
        assertTrue(dao.queryAll().isEmpty());
    }
}
