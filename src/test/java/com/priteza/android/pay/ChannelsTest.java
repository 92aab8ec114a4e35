/*
 * Runs each payment channel against stubbed SDKs whose result is set before paying, then reads the
 * stored trade back through TradeDao to check its state and reason. In these tests state 1 goes
 * with a paid result, 2 with a cancellation and 3 with a failure whose reason text is checked.
 * State 0 means the trade got no outcome. Every stub is reset to unpaid after each test, so one
 * test's result cannot leak into the next.
 */
package com.priteza.android.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import billingSDK.billingDemo.SmsPayFactory;

import com.alipay.android.app.sdk.AliPay;
import com.priteza.android.pay.alipay.PritezaAlipay;
import com.priteza.android.pay.cmgame.CMGamePay;
import com.priteza.android.pay.mili.Milipay;
import com.priteza.android.pay.mm.MMOnlinePay;
import com.priteza.android.pay.ruigame.RuiGamePay;
import com.priteza.android.pay.xiaomi.XiaomiOnlinePay;
import com.priteza.android.util.ToastHandler;
import com.priteza.game.smtm.PayTest;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.yuelan.dreampay.pay.MiLiSmsPay;

import cn.cmgame.billing.api.GameInterface;
import mm.purchasesdk.Purchase;
import mm.purchasesdk.PurchaseCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each channel's mapping of its SDK's result codes to trade states. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private Activity activity;
    private PayHandler handler;
    private ToastHandler toast;
    private TradeDao dao;
    /**
     * JUnit builds a new instance for every test, so this counter restarts at 0 and the orders in
     * a test run t0, t1, t2.
     */
    private int next;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new PayHandler(null);
        toast = new ToastHandler(activity);
        // Reads back, by order number, the trades that the channels store.
        dao = new TradeDao(activity);
    }

    @After
    public void reset() {
        // All six stubs return to their unpaid defaults, so a test that sets no result starts from
        // unpaid.
        GameInterface.setBillingResult(GameInterface.UNPAID);
        AliPay.setResult(AliPay.UNPAID);
        Purchase.setOrderResult(PurchaseCode.UNPAID);
        SmsPayFactory.setResult(SmsPayFactory.UNPAID);
        MiLiSmsPay.setResultCode(MiLiSmsPay.UNPAID);
        MiCommplatform.setPayResult(MiCommplatform.PAY_UNPAID);
    }

    /** Pays one trade on the channel and returns it as stored once the channel has answered (Alipay answers from a background task). */
    private Trade pay(BasePay channel, String price, String extra) throws InterruptedException {
        String order = "t" + (next++);
        // Only the price and the extra value vary between calls. The tests show that extra is the
        // pay code for MM and an index for RuiGame.
        channel.pay(new PayInfo("coin", "金币", "60 金币", price, order, 0, "http://127.0.0.1/notify", extra, "{}"));
        // Only Alipay is polled, up to 200 checks 50 ms apart (about 10 seconds), until the state
        // leaves 0. Every other channel is read at once.
        for (int i = 0; channel instanceof PritezaAlipay && i < 200 && dao.queryByOutTradeNo(order).getState() == 0; i++) {
            Thread.sleep(50);
        }
        return dao.queryByOutTradeNo(order);
    }

    private static void assertTrade(int state, String reason, Trade trade) {
        // The cast picks the numeric assertEquals overload; an int compared with an Integer would
        // make the call ambiguous.
        assertEquals(state, (int) trade.getState());
        assertEquals(reason, trade.getReason());
    }

    @Test
    public void cmgame() throws Exception {
        CMGamePay pay = new CMGamePay(activity, handler, toast);
        // Billing results 1, 2 and 3 all give state 1 with an empty reason.
        for (int paid : new int[]{1, 2, 3}) {
            GameInterface.setBillingResult(paid);
            assertTrade(1, "", pay(pay, "1", "001"));
        }
        GameInterface.setBillingResult(GameInterface.UNPAID);
        assertTrade(3, "未支付", pay(pay, "1", "001"));
    }

    @Test
    public void alipay() throws Exception {
        PritezaAlipay pay = new PritezaAlipay(activity, handler, toast, "2088000000000000", "seller@example.com",
                PayTest.privateKey());
        // The paid status carries out_trade_no t0, which matches the first order this test
        // creates.
        AliPay.setResult("resultStatus={9000};memo={};result={out_trade_no=\"t0\"}");
        assertTrade(1, "", pay(pay, "0.01", ""));
        AliPay.setResult("resultStatus={6001};memo={};result={}");
        assertTrade(2, "", pay(pay, "0.01", ""));
        // With an empty memo, status 4006 fails with reason 订单支付失败. With memo 余额不足, status 4000
        // fails with the memo itself as the reason.
        AliPay.setResult("resultStatus={4006};memo={};result={}");
        assertTrade(3, "订单支付失败", pay(pay, "0.01", ""));
        AliPay.setResult("resultStatus={4000};memo={余额不足};result={}");
        assertTrade(3, "余额不足", pay(pay, "0.01", ""));
        // A null client result still fails the trade, with a reason that names the null.
        AliPay.setResult(null);
        assertTrade(3, "支付宝支付结果=null", pay(pay, "0.01", ""));
        // A price of free is refused with the price-format reason.
        assertTrade(3, "支付宝，价格格式不对", pay(pay, "free", ""));
    }

    @Test
    public void mm() throws Exception {
        MMOnlinePay pay = new MMOnlinePay(activity, handler, toast);
        // Paying before init and paying after init with empty strings both fail with the same
        // not-initialised reason.
        assertTrade(3, "MM，没有初始化好。", pay(pay, "1", "30000"));
        pay.init("", "");
        assertTrade(3, "MM，没有初始化好。", pay(pay, "1", "30000"));

        // A new channel is initialised with non-empty values before the order results are tried.
        pay = new MMOnlinePay(activity, handler, toast);
        pay.init("300000000000", "APPKEY");
        Purchase.setOrderResult(PurchaseCode.ORDER_OK);
        assertTrade(1, "", pay(pay, "1", "30000"));
        Purchase.setOrderResult(PurchaseCode.BILL_CANCEL);
        assertTrade(2, "", pay(pay, "1", "30000"));
        Purchase.setOrderResult(PurchaseCode.UNPAID);
        assertTrade(3, "未支付", pay(pay, "1", "30000"));
        // An empty extra reports the payCode error and not 未支付, even though the stub is still
        // unpaid, so the pay code is checked before the SDK result counts.
        assertTrade(3, "支付代码（payCode）错误", pay(pay, "1", ""));
    }

    @Test
    public void ruigame() throws Exception {
        RuiGamePay pay = new RuiGamePay(activity, handler, toast);
        SmsPayFactory.setResult(SmsPayFactory.PAID);
        assertTrade(1, "", pay(pay, "1", "0"));
        SmsPayFactory.setResult(SmsPayFactory.CANCELED);
        assertTrade(2, "", pay(pay, "1", "0"));
        SmsPayFactory.setResult(SmsPayFactory.UNPAID);
        assertTrade(3, "未支付", pay(pay, "1", "0"));
        // Index -1 is refused with index 错误, while 0 was accepted above.
        assertTrade(3, "index 错误", pay(pay, "1", "-1"));
    }

    @Test
    public void mili() throws Exception {
        Milipay pay = new Milipay(activity, handler, toast);
        MiLiSmsPay.setResultCode(Milipay.PAY_SUCCESS);
        assertTrade(1, "", pay(pay, "1", "M1"));
        MiLiSmsPay.setResultCode(Milipay.PAY_CANCEL);
        assertTrade(2, "", pay(pay, "1", "M1"));
        // Any code other than success or cancel fails: 6004 maps to its own reason, and an
        // unlisted code such as 1234 maps to 未知异常.
        MiLiSmsPay.setResultCode(6004);
        assertTrade(3, "当天计费次数超出上限", pay(pay, "1", "M1"));
        MiLiSmsPay.setResultCode(1234);
        assertTrade(3, "未知异常", pay(pay, "1", "M1"));
        // An empty extra fails the trade with an empty reason.
        assertTrade(3, "", pay(pay, "1", ""));
    }

    @Test
    public void xiaomi() throws Exception {
        XiaomiOnlinePay pay = new XiaomiOnlinePay(activity, handler, toast);
        MiCommplatform.setPayResult(0);
        // A decimal price such as 12.9 is accepted, and result 0 marks the trade paid.
        assertTrade(1, "", pay(pay, "12.9", ""));
        MiCommplatform.setPayResult(-18004);
        assertTrade(2, "", pay(pay, "6", ""));
        // Result -18006 leaves the trade at state 0 with an empty reason, so no outcome is written
        // for it.
        MiCommplatform.setPayResult(-18006);
        Trade untouched = pay(pay, "6", "");
        assertTrade(0, "", untouched);
        MiCommplatform.setPayResult(7);
        // An unmapped result such as 7 fails, with the code itself in the reason.
        assertTrade(3, "code=7", pay(pay, "6", ""));
    }
}
