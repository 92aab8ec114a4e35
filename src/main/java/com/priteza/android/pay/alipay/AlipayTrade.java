/*
 * Carries one order's subject, body, total fee, order number and notify URL. The fields are either
 * set directly or read back from the '&'-joined key="value" string that PritezaAlipay builds and
 * the SDK returns inside its result. toJson writes the five fields as a JSON object, with missing
 * values written as empty strings.
 */
package com.priteza.android.pay.alipay;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AlipayTrade {
  public static final String TAG = "AlipayTrade";

  private String subject;
  private String body;
  private String totalFee;
  private String outTradeNo;
  private String notifyUrl;

  public AlipayTrade() {
  }

  public AlipayTrade(
      String subject, String body, String totalFee, String outTradeNo,
      String notifyUrl) {
    this.subject = subject;
    this.body = body;
    this.totalFee = totalFee;
    this.outTradeNo = outTradeNo;
    this.notifyUrl = notifyUrl;
  }

  public String getBody() {
    return body;
  }

  public String getNotifyUrl() {
    return notifyUrl;
  }

  public String getOutTradeNo() {
    return outTradeNo;
  }

  public String getSubject() {
    return subject;
  }

  public String getTotalFee() {
    return totalFee;
  }

  /**
   * Entries are split on '&' and then on '=', and double quotes are removed from the value, so
   * out_trade_no="A1" sets outTradeNo to A1. Other keys, such as partner or sign, are ignored.
   */
  public void parseFrom(String rawResult) {
    String key, value;

    String[] array;
    String[] kvs = rawResult.split("&");
    for (String kv : kvs) {
      array = kv.split("=");
      key = array.length > 0 ? array[0] : "";
      value = array.length > 1 ? array[1].replace("\"", "") : "";

      if ("out_trade_no".equals(key)) {
        outTradeNo = value;
      } else if ("subject".equals(key)) {
        subject = value;
      } else if ("body".equals(key)) {
        body = value;
      } else if ("total_fee".equals(key)) {
        totalFee = value;
      } else if ("notify_url".equals(key)) {
        // The order string carries notify_url URL-encoded in UTF-8, so it is decoded here; if
        // decoding throws, notifyUrl keeps its earlier value.
        try {
          notifyUrl = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void setNotifyUrl(String notifyUrl) {
    this.notifyUrl = notifyUrl;
  }

  public void setOutTradeNo(String outTradeNo) {
    this.outTradeNo = outTradeNo;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setTotalFee(String totalFee) {
    this.totalFee = totalFee;
  }

  /**
   * Subject and body go through JSONObject.quote, which adds the surrounding quotes and escapes
   * quotes and control characters. The fee, order number and notify URL are written as they are
   * between literal quotes.
   */
  public String toJson() {
    StringBuilder builder = new StringBuilder();
    builder.append("{")
        .append("\"subject\":")
        .append(JSONObject.quote(subject == null ? "" : subject))
        .append(",\"body\":")
        .append(JSONObject.quote(body == null ? "" : body))
        .append(",\"totalFee\":\"")
        .append(totalFee == null ? "" : totalFee)
        .append("\"")
        .append(",\"outTradeNo\":\"")
        .append(outTradeNo == null ? "" : outTradeNo)
        .append("\"")
        .append(",\"notifyUrl\":\"")
        .append(notifyUrl == null ? "" : notifyUrl)
        .append("\"")
        .append("}");
    return builder.toString();
  }
}
