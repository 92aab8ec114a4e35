/*
 * Holds and parses the semicolon-separated reply string that the Alipay SDK's pay call returns,
 * keeping the status code, memo and raw result. A non-empty result is parsed into an AlipayTrade.
 * Status codes map to fixed Chinese descriptions, and only code 9000 counts as success.
 */
package com.priteza.android.pay.alipay;

public class AlipayResult {
  public static final String OPERATION_SUCCESS = "9000";
  public static final String PAY_CANCELED = "6001";

  public String memo;

  private String result;
  private String resultStatus;
  private AlipayTrade trade = null;

  public AlipayResult() {
  }

  public AlipayResult(String memo, String resultStatus) {
    this.memo = memo;
    this.resultStatus = resultStatus;
  }

  public String getMemo() {
    return memo;
  }

  public String getResultDesc() {
    String result = "";
    // A null status is mapped to 0, which falls through to the default branch, so a missing code
    // and an unlisted code both yield an empty description.
    switch (resultStatus == null ? 0 : Integer.parseInt(resultStatus)) {
      case 9000:
        result = "操作成功";
        break;
      case 4000:
        result = "系统异常";
        break;
      case 4001:
        result = "数据格式不正确";
        break;
      case 4003:
        result = "该用户绑定的支付宝账户被冻结或不允许支付";
        break;
      case 4004:
        result = "该用户已解除绑定";
        break;
      case 4005:
        result = "绑定失败或没有绑定";
        break;
      case 4006:
        result = "订单支付失败";
        break;
      case 4010:
        result = "重新绑定账户";
        break;
      case 6000:
        result = "支付服务正在进行升级操作";
        break;
      case 6001:
        result = "用户中途取消支付操作";
        break;
      case 7001:
        result = "网页支付失败";
        break;
      default:
        break;
    }

    return result;
  }

  public String getResultStatus() {
    return resultStatus;
  }

  public AlipayTrade getTrade() {
    return trade;
  }

  public boolean isPaySuccess() {
    return AlipayResult.OPERATION_SUCCESS.equals(resultStatus);
  }

  /**
   * Each ';'-separated entry is split at its first '=' only, and braces are stripped from the
   * value, so resultStatus={6001} gives "6001" and memo={} gives "". Unrecognised keys are
   * skipped, and a repeated key keeps its last value.
   */
  public void parseFrom(String rawResult) {
    String key, value;

    String[] array;
    String[] kvs = rawResult.split(";");
    for (String kv : kvs) {
      array = kv.split("=", 2);
      key = array.length > 0 ? array[0] : "";
      value = array.length > 1 ? array[1].replace("{", "").replace("}", "") : "";

      if ("resultStatus".equals(key)) {
        resultStatus = value;
      } else if ("memo".equals(key)) {
        memo = value;
      } else if ("result".equals(key)) {
        result = value;

        //不为空再解析
        if (!result.isEmpty()) {
          // trade stays null when the result is empty or absent, so getTrade can return null even
          // after parsing.
          trade = new AlipayTrade();
          trade.parseFrom(result);
        }
      }
    }
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("{").append("resultStatus:").append(resultStatus).append(",")
        .append("memo:").append(memo);

    // Only a successful status prints the trade; any other status prints the text from
    // getResultDesc instead.
    if (isPaySuccess()) {
      builder.append(",trade:").append(trade);
    } else {
      builder.append(",desc:").append(getResultDesc());
    }

    builder.append("}");
    return builder.toString();
  }
}
