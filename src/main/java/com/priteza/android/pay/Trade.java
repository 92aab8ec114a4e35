/*
 * Both the public constructor and the setters accept any value, but the constructor rejects null
 * for every argument. None of the setters check for null, so a Trade changed after construction
 * may hold nulls that TradeDao.insert would pass on to the database.
 */
package com.priteza.android.pay;

public class Trade {
	private Long createTime;
	private String extra;
	private Integer notifyTimes;
	private String outTradeNo;
	private Integer payChannel;
	private String price;
	private String productDesc;
	private String productId;
	private String productName;
	private String reason;
	private Integer state;
	private String tradeNo;
	    
	/**
	 * These are the column names of the trade table. TradeDBHelper builds its schema from them,
	 * and TradeDao uses them as ContentValues keys, projections and WHERE columns, so renaming one
	 * changes the stored schema. ID names the autoincrement key, which no Trade field holds.
	 */
	public static final String ID = "_id";
	public static final String PRODUCT_ID = "product_id";
	public static final String PRODUCT_NAME = "product_name";
	public static final String PRODUCT_DESC = "product_desc";
	public static final String PRICE = "price";
	public static final String TRADE_NO = "trade_no";
	public static final String OUT_TRADE_NO = "out_trade_no";
	public static final String STATE = "state";
	public static final String PAY_CHANNEL = "pay_channel";
	public static final String CREATE_TIME = "create_time";
	public static final String NOTIFY_TIMES = "notify_times";
	public static final String REASON = "reason";
	public static final String EXTRA = "extra";
	
	/**
	 * These values are stored in the state column.
	 */
	public static final int STATE_CREATED = 0;
	/**
	 * The nine codes run from 0 to 8 with no gaps. TradeDao.updateTradeState writes whatever
	 * Integer it is given, so nothing in this code keeps a trade on a particular sequence of
	 * states.
	 */
	public static final int STATE_PAYED = 1;
	public static final int STATE_CANCELED = 2;
	public static final int STATE_FAILED = 3;
	public static final int STATE_POSTED = 4;
	public static final int STATE_POST_FAILED = 5;
	public static final int STATE_CANCEL_FINISHED = 6;
	public static final int STATE_FAIL_FINISHED = 7;
	public static final int STATE_TIMEOUT_FINISHED = 8;
	
	/**
	 * Maps a state code to a fixed label by testing the nine constants one by one. Any other
	 * value, for example 9 or -1, falls through to "none". TradeDao.updateTradeState calls this
	 * only to build its log line.
	 */
	public static String stateDesc(int state) {
		if (state == STATE_CREATED) {
			return "创建订单";
		} else if (state == STATE_PAYED) {
			return "支付成功";
		} else if (state == STATE_CANCELED) {
			return "支付取消";
		} else if (state == STATE_FAILED) {
			return "支付失败";
		} else if (state == STATE_POSTED) {
			return "支付成功 ---> 发货";
		} else if (state == STATE_POST_FAILED) {
			return "支付成功 ---> 发货失败";
		} else if (state == STATE_CANCEL_FINISHED) {
			return "支付取消 --> 结束";
		} else if (state == STATE_FAIL_FINISHED) {
			return "支付失败 --> 结束";
		} else if (state == STATE_TIMEOUT_FINISHED) {
			return "支付超时 --> 结束";
		}
		return "none";
	}
	
	/**
	 * @param productId 商品ID
	 * @param productName 商品名称
	 * @param productDesc 商品描述
	 * @param price 商品价格
	 * @param tradeNo 平台订单号
	 * @param outTradeNo 外部订单号
	 * @param state 订单状态
	 * @param payChannel 支付渠道
	 * @param createTime 创建时间
	 * @param notifyTimes 通知次数
	 * @param reason 原因
	 * @param extra 备注
	 */
	public Trade(String productId, String productName, String productDesc, String price, String tradeNo, String outTradeNo, Integer state, Integer payChannel, Long createTime, Integer notifyTimes, String reason, String extra) {
		// Every argument is checked before any field is assigned, so a failed check leaves no
		// half-built object. The first null parameter in declaration order names the message: with
		// both price and state null, the message is about price. TradeDao's query methods send
		// every row they read through these checks.
		if (productId == null) {
			throw new IllegalArgumentException("productId is null");
		}
		if (productName == null) {
			throw new IllegalArgumentException("productName is null");
		}
		if (productDesc == null) {
			throw new IllegalArgumentException("productDesc is null");
		}
		if (price == null) {
			throw new IllegalArgumentException("price is null");
		}
		if (tradeNo == null) {
			throw new IllegalArgumentException("tradeNo is null");
		}
		if (outTradeNo == null) {
			throw new IllegalArgumentException("outTradeNo is null");
		}
		if (state == null) {
			throw new IllegalArgumentException("state is null");
		}
		if (payChannel == null) {
			throw new IllegalArgumentException("payChannel is null");
		}
		if (createTime == null) {
			throw new IllegalArgumentException("createTime is null");
		}
		if (notifyTimes == null) {
			throw new IllegalArgumentException("notifyTimes is null");
		}
		if (reason == null) {
			throw new IllegalArgumentException("reason is null");
		}
		if (extra == null) {
			throw new IllegalArgumentException("extra is null");
		}
		
		this.productId = productId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.price = price;
		this.tradeNo = tradeNo;
		this.outTradeNo = outTradeNo;
		this.state = state;
		this.payChannel = payChannel;
		this.createTime = createTime;
		this.notifyTimes = notifyTimes;
		this.extra = extra;
		this.reason = reason;
	}
	
	/**
	 * Getters return the boxed fields as stored. TradeDao.incrementNotifyTimes unboxes
	 * getNotifyTimes() to add one.
	 */
	public Long getCreateTime() {
		return createTime;
	}
	public String getExtra() {
		return extra;
	}
	public Integer getNotifyTimes() {
		return notifyTimes;
	}
	public String getOutTradeNo() {
		return outTradeNo;
	}
	public Integer getPayChannel() {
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
	public String getReason() {
		return reason;
	}
	public Integer getState() {
		return state;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	/**
	 * No setter writes to the database; a changed Trade must go back through TradeDao to persist,
	 * and insert is the only method there that takes a whole Trade.
	 */
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setNotifyTimes(Integer notifyTimes) {
		this.notifyTimes = notifyTimes;
	}
	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
	public void setPayChannel(Integer payChannel) {
		this.payChannel = payChannel;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
}
