/*
 * Parses raw Alipay client result strings into AlipayResult and checks the status, memo,
 * description and embedded trade. A paid result carries its order fields inside result={...} as
 * key="value" pairs joined by &.
 */
package com.priteza.android.pay.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Parsing of the Alipay client's result and of the trade inside it. */
public class AlipayResultTest {
    @Test
    public void paidResultCarriesTheTrade() {
        AlipayResult result = new AlipayResult();
        result.parseFrom("resultStatus={9000};memo={};result={partner=\"2088\"&out_trade_no=\"o1\"&subject=\"金币\""
                + "&body=\"60 金币\"&total_fee=\"0.01\"&notify_url=\"http%3A%2F%2F127.0.0.1%2Fnotify\"&success=\"true\"}");
        assertTrue(result.isPaySuccess());
        assertEquals("操作成功", result.getResultDesc());
        AlipayTrade trade = result.getTrade();
        assertEquals("o1", trade.getOutTradeNo());
        assertEquals("金币", trade.getSubject());
        assertEquals("60 金币", trade.getBody());
        assertEquals("0.01", trade.getTotalFee());
        assertEquals("http://127.0.0.1/notify", trade.getNotifyUrl());
        // toJson keeps only subject, body, total fee, order number and notify URL, in that order;
        // partner and success are left out.
        assertEquals("{\"subject\":\"金币\",\"body\":\"60 金币\",\"totalFee\":\"0.01\",\"outTradeNo\":\"o1\","
                + "\"notifyUrl\":\"http://127.0.0.1/notify\"}", trade.toJson());
    }

    @Test
    public void unpaidResultHasNoTrade() {
        AlipayResult result = new AlipayResult();
        result.parseFrom("resultStatus={6001};memo={用户取消};result={}");
        assertFalse(result.isPaySuccess());
        assertEquals(AlipayResult.PAY_CANCELED, result.getResultStatus());
        assertEquals("用户取消", result.getMemo());
        assertEquals("用户中途取消支付操作", result.getResultDesc());
        // An empty result={} part yields no trade, so getTrade is null.
        assertNull(result.getTrade());
        // toString writes its values without quotes, so its output is not strict JSON.
        assertEquals("{resultStatus:6001,memo:用户取消,desc:用户中途取消支付操作}", result.toString());
    }
}
