/*
 * Runs one Alipay payment for a PayInfo. It creates a Trade, validates the configuration and
 * inputs, builds and RSA-signs the order string, inserts the trade through dao, then calls the
 * SDK's pay method on an AsyncTask. Each failed validation shows a toast, inserts the trade as
 * failed with a reason and returns before any SDK call. The background result is parsed with
 * AlipayResult and written as a payed, canceled or failed state by the trade's order number.
 */
package com.priteza.android.pay.alipay;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.android.app.sdk.AliPay;
import com.priteza.android.pay.BasePay;
import com.priteza.android.pay.PayHandler;
import com.priteza.android.pay.PayInfo;
import com.priteza.android.pay.Trade;
import com.priteza.android.util.ManifestUtil;
import com.priteza.android.util.ToastHandler;
import com.priteza.android.util.XLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PritezaAlipay extends BasePay {
  private static final String TAG = "PritezaAlipay";

  private static final String WAP_ACTIVITY = "com.alipay.android.app.sdk.WapPayActivity";

  private String rsaPrivateKey;
  private String partnerId;
  private String sellerId;

  public PritezaAlipay(Activity activity, PayHandler payHandler,
                     ToastHandler toastHandler, String partnerId,
                     String sellerId, String rsaPrivateKey) {
    super(activity, payHandler, toastHandler);
    this.partnerId = partnerId;
    this.sellerId = sellerId;
    this.rsaPrivateKey = rsaPrivateKey;
  }

  /**
   * These three helpers record the final state by order number; only the failure helper passes the
   * trade's reason along.
   */
  private void tradeCancel(final Trade trade) {
    dao.updateTradeState(trade.getOutTradeNo(), Trade.STATE_CANCELED, null);
  }

  private void tradeFail(final Trade trade) {
    dao.updateTradeState(trade.getOutTradeNo(), Trade.STATE_FAILED, trade.getReason());
  }

  private void tradePayed(final Trade trade) {
    dao.updateTradeState(trade.getOutTradeNo(), Trade.STATE_PAYED, null);
  }

  @Override
  public void pay(final PayInfo info) {
    final Trade trade = info.createTrade();

    // If any of the three settings is missing, the payment ends here. The same sequence of toast,
    // failed state, reason, insert and return repeats for each check below.
    if (partnerId == null || sellerId == null || rsaPrivateKey == null) {
      showToast("请先配置partnerId,或者sellerId,或者rsaPrivateKey");

      trade.setState(Trade.STATE_FAILED);
      trade.setReason("支付宝配置错误");

      dao.insert(trade);
      return;
    }

    if (info.getNotifyUrl() == null || info.getNotifyUrl().isEmpty()) {
      showToast("支付宝没有回调地址。");

      trade.setState(Trade.STATE_FAILED);
      trade.setReason("支付宝没有回调地址");

      dao.insert(trade);
      return;
    }

    try {
      // The parsed value is discarded; the call only rejects a price that is not a number, such as
      // "abc", while "12.50" passes.
      Double.parseDouble(info.getPrice());
    } catch (NumberFormatException e) {
      showToast("价格格式不对。");

      trade.setState(Trade.STATE_FAILED);
      trade.setReason("支付宝，价格格式不对");

      dao.insert(trade);
      return;
    }

    //资源检测
    AlipayResCheck checker = new AlipayResCheck(activity);
    // check returns the message for the first missing resource; the user sees that message, while
    // the stored reason stays generic.
    String result = checker.check();
    if (result != null) {
      showToast(result);

      trade.setState(Trade.STATE_FAILED);
      trade.setReason("支付宝缺少资源。");

      dao.insert(trade);
      return;
    }

    //权限检测
    if (!ManifestUtil.hasPermission(
        activity, "android.permission.INTERNET")) {
      // A missing permission only produces a toast; neither this check nor the later
      // network-state, Wi-Fi-state and WapPayActivity checks ends the payment.
      showToast("请在Manifest.xml添加权限：android.permission.INTERNET");
    }

    if (!ManifestUtil
        .hasPermission(activity, "android.permission.ACCESS_NETWORK_STATE")) {
      showToast(
          "请在Manifest.xml添加权限：android.permission.ACCESS_NETWORK_STATE");
    }

    if (!ManifestUtil
        .hasPermission(activity, "android.permission.ACCESS_WIFI_STATE")) {
      showToast(
          "请在Manifest.xml添加权限：android.permission.ACCESS_WIFI_STATE");
    }

    //WapPayActivity检测
    if (!ManifestUtil.containsActivity(activity, WAP_ACTIVITY)) {
      showToast("请在Manifest.xml申明Activity:com.alipay.android.app.sdk.WapPayActivity");
    }

    // Builds key="value" pairs joined by '&'. Each append closes the previous quote and opens the
    // next, giving partner="..."&out_trade_no="..." and so on. notify_url is URL-encoded here, and
    // AlipayTrade.parseFrom decodes it.
    StringBuilder builder = new StringBuilder();
    builder.append("partner=\"");
    builder.append(partnerId);
    builder.append("\"&out_trade_no=\"");
    builder.append(trade.getOutTradeNo());
    builder.append("\"&subject=\"");
    builder.append(trade.getProductName());
    builder.append("\"&body=\"");
    builder.append(trade.getProductDesc());
    builder.append("\"&total_fee=\"");
    builder.append(trade.getPrice());
    builder.append("\"&notify_url=\"");
    try {
      builder.append(URLEncoder.encode(info.getNotifyUrl(), "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();

      showToast("回调网址格式错误。");

      trade.setState(Trade.STATE_FAILED);
      trade.setReason("回调网址格式错误。");

      dao.insert(trade);
      return;
    }
    builder.append("\"&service=\"mobile.securitypay.pay");
    builder.append("\"&_input_charset=\"UTF-8");
    builder.append("\"&payment_type=\"1");
    builder.append("\"&seller_id=\"");
    builder.append(sellerId);
    builder.append("\"");
    // it_b_pay is appended after seller_id's closing quote, so it starts a pair of its own.
    builder.append("&it_b_pay=\"1m");
    builder.append("\"");

    try {

      // The signature covers every pair built so far; sign and sign_type are appended afterwards
      // and are not part of the signed text. A null signature is treated as a configuration error.
      String sign = Rsa.sign(builder.toString(), rsaPrivateKey);
      if (sign == null) {
        showToast("支付宝配置错误。");

        trade.setState(Trade.STATE_FAILED);
        trade.setReason("支付宝配置错误。");

        dao.insert(trade);
        return;
      }

      sign = URLEncoder.encode(sign, "UTF-8");
      builder.append("&sign=\"").append(sign).append("\"")
          .append("&sign_type=\"RSA\"");
      final String orderInfo = builder.toString();
      XLog.info(TAG, "orderInfo : " + orderInfo);

      // The trade is inserted here, before the task starts; the background outcome is later
      // written through updateTradeState under the same order number.
      dao.insert(trade);

      new AsyncTask<Void, Void, Void>() {

        @Override
        protected Void doInBackground(Void... params) {
          // 构造AliPay对象
          AliPay alipay = new AliPay(activity, payHandler);

          try {
            // 调用支付接口
            String result = alipay.pay(orderInfo);
            XLog.info(TAG, "result = " + result);

            //支付宝支付失败
            if (result == null) {
              XLog.error(TAG, "result = null");
              trade.setReason("支付宝支付结果=null");

              tradeFail(trade);
              return null;
            }

            //解析result
            AlipayResult ar = new AlipayResult();
            ar.parseFrom(result);

            // Status 9000 marks the trade payed and 6001 marks it canceled. Any other status,
            // including an empty one, is a failure whose reason is the memo, or the status
            // description when the memo is null or empty.
            if (ar.isPaySuccess()) {
              showToast("支付成功。");
              tradePayed(trade);
            } else if (AlipayResult.PAY_CANCELED.equals(ar.getResultStatus())) {
              showToast("取消支付。");
              tradeCancel(trade);
            } else {
              String memo = ar.getMemo();
              if (memo == null || memo.isEmpty()) {
                memo = ar.getResultDesc();
              }

              trade.setReason(memo);
              showToast("支付失败，原因：" + memo);
              tradeFail(trade);
            }
          } catch (Exception e) {
            e.printStackTrace();

            //支付过程抛出异常时进这里，以异常信息作为失败原因
            String exceptionMessage = e.getMessage();

            showToast(exceptionMessage);
            trade.setReason(exceptionMessage);
            tradeFail(trade);
          }
          return null;
        }

      }.execute();

    } catch (Exception ex) {
      // This catch handles exceptions thrown while signing or encoding the signature. Exceptions
      // inside the background task are caught by that task's own handler.
      ex.printStackTrace();

      //签名失败等异常进这里
      String exceptionMessage = ex.getMessage();
      showToast(exceptionMessage);
      trade.setReason(exceptionMessage);
      tradeFail(trade);
    }
  }
}
