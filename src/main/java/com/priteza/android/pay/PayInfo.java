package com.priteza.android.pay;

/**
 * 封装支付信息。
 */
public class PayInfo {
	private String productId;
	private String productName;
	private String productDesc;
	private String price;
	private int payChannel;
	private String outTradeNo;
	private String notifyUrl;
	private String extra;
	private String json;

	/**
	 * 构造函数。
	 * 
	 * @param productId
	 *            产品ID
	 * @param productName
	 *            产品名称
	 * @param productDesc
	 *            产品描述
	 * @param price
	 *            订单金额（元）
	 * @param outTradeNo
	 *            外部订单号
	 * @param payChannel
	 *            支付通道
	 * @param notifyUrl
	 *            通知 URL
	 * @param extra
	 *            扩展字段
	 * @param json
	 *            json 扩展，为空时使用 "{}"
	 */
	public PayInfo(String productId, String productName, String productDesc,
			String price, String outTradeNo, int payChannel, String notifyUrl,
			String extra, String json) {
		// Null text fields become "" and a null json becomes "{}". outTradeNo, notifyUrl and extra
		// stay null, and PayManager.pay checks outTradeNo for that.
		this.productId = productId == null ? "" : productId;
		this.productName = productName == null ? "" : productName;
		this.productDesc = productDesc == null ? "" : productDesc;
		this.price = price == null ? "" : price;
		this.outTradeNo = outTradeNo;
		this.payChannel = payChannel;
		this.notifyUrl = notifyUrl;
		this.extra = extra;
		this.json = json == null ? "{}" : json;
	}

	/**
	 * Each call makes a fresh trade in state 0 with an empty serial number and zero notifications.
	 * Its creation time is the current time, which the timeout check in PayManager measures from.
	 */
	public Trade createTrade() {
		Trade trade = new Trade(productId, productName, productDesc, price, "", // 外部流水号
				outTradeNo, // 外部订单号
				Trade.STATE_CREATED, // 状态
				payChannel, // 支付通道
				System.currentTimeMillis(), // 创建时间
				0, // 通知次数
				"", // 原因
				extra // 扩展
		);

		return trade;
	}

	public String getExtra() {
		return extra;
	}

	public String getJson() {
		return json;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public int getPayChannel() {
		return payChannel;
	}

	public String getPrice() {
		return price;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}
}
