/*
 * Coordinates in-app payments by channel and reports their results from a local trade store.
 * pay(String...) packages its arguments and posts them through PayHandler, whose thread then runs
 * pay(PayInfo). That method rejects empty or duplicate order numbers and hands the order to the
 * BasePay built for the channel. While the activity is resumed, a Timer polls TradeDao every
 * checkInterval milliseconds and turns stored states into listener callbacks through PayHandler.
 * The same poll times out created trades older than payTimeout. onResume and onPause must bracket
 * the activity lifecycle so that at most one timer runs.
 */
package com.priteza.android.pay;

import android.app.Activity;

import com.priteza.android.pay.alipay.PritezaAlipay;
import com.priteza.android.pay.cmgame.CMGamePay;
import com.priteza.android.pay.mili.Milipay;
import com.priteza.android.pay.mm.MMOnlinePay;
import com.priteza.android.pay.ruigame.RuiGamePay;
import com.priteza.android.pay.xiaomi.XiaomiOnlinePay;
import com.priteza.android.util.ToastHandler;
import com.priteza.android.util.XLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PayManager {
	private static final String TAG = "PayManager";
	// ---------------------支付通道-------------------------------
	public static final int ALIPAY_WEB = 1; // 支付宝网页支付
	public static final int ALIPAY_CLIENT = 2; // 支付宝客户端支付
	public static final int IOS_IAP = 3; // IOS内购 (appstore)
	public static final int SMS_WIYUN = 4; // 微云短信
	public static final int SMS_LIANTONG = 5; // 联通短信
	public static final int ALIPAY_IOS = 6; // 支付宝IOS版
	public static final int TAOBAO = 7; // 淘宝支付
	public static final int SMS_YIDONG = 8; // 移动短信支付
	public static final int SMS_DIANXIN = 9; // 电信短信支付
	public static final int BAO_RUAN = 10;
	public static final int KUAIYONG = 12; // 快用
	public static final int MLD_LIANTONG = 13;
	public static final int XIAOMI = 14; // 小米联网支付
	public static final int NDUO = 15; // NDUO
	public static final int UNI_PAY = 16;
	public static final int NIBIRU = 17;
	public static final int YIDONG_MM = 18; // 移动MM
	public static final int MDO = 19;
	public static final int MILI = 20; // 米粒
	public static final int RUI_GAME_OFFLINE = 21;
	public static final int YIDONG_CMGAME = 22;

	// ---------------------默认时间-------------------------------
	public static final int DEF_PAY_TIMEOUT = 300000;// 默认支付超时时间（毫秒），默认5分钟
	public static final int DEF_CHECK_INTERVAL = 5000; // 默认查询内部数据库的时间间隔（毫秒），默认5秒钟

	// ---------------------------------------------------------
	private boolean isRunning = false;
	// 支付超时时间
	private int payTimeout = DEF_PAY_TIMEOUT;
	// 查询周期
	private int checkInterval = DEF_CHECK_INTERVAL;
	// 轮询数据库的定时器
	private Timer timer;
	// 当前页面
	private Activity activity;
	// 主线程处理器，用于切换回线程通知结果
	private PayHandler payHandler;
	// ToastHandler
	private ToastHandler toastHandler;
	// 支付宝配置
	private String aliPartnerId;
	private String aliSellerId;
	private String aliRsaPrivateKey;

	// DAO
	private TradeDao dao;

	/**
	 * 构造函数。
	 * 
	 * @param activity
	 * @param payHandler
	 * @param toastHandler
	 */
	public PayManager(Activity activity, PayHandler payHandler,
			ToastHandler toastHandler) {
		if (activity == null) {
			throw new IllegalArgumentException("activity is null");
		}
		if (payHandler == null) {
			throw new IllegalArgumentException("payHandler is null");
		}
		if (toastHandler == null) {
			throw new IllegalArgumentException("toastHandler is null");
		}

		this.activity = activity;
		this.payHandler = payHandler;
		this.toastHandler = toastHandler;
		dao = new TradeDao(activity);
	}

	// 检查持久化好的订单，并通知给客户端
	private void checkDB() {
		/*
		 * 1.查询支付成功的订单 2.查询支付取消的订单 3.查询支付失败的订单 4.查询未支付的订单，如果已经超时
		 */
		List<Trade> success = dao.queryByState(Trade.STATE_PAYED);
		List<Trade> cancel = dao.queryByState(Trade.STATE_CANCELED);
		List<Trade> fail = dao.queryByState(Trade.STATE_FAILED);
		List<Trade> list = dao.queryByState(Trade.STATE_CREATED);

		// Paid trades keep STATE_PAYED here, so each poll reports them again and bumps notifyTimes
		// until postTrade or postTradeFail moves them to another state.
		for (Trade trade : success) {
			XLog.info(TAG, "订单支付成功，通知给listener，外部订单号：" + trade.getOutTradeNo());
			trade.setNotifyTimes(trade.getNotifyTimes() + 1);
			payHandler.paySuccess(trade);
			dao.incrementNotifyTimes(trade.getOutTradeNo());
		}
		for (Trade trade : cancel) {
			XLog.info(TAG, "订单支付取消，通知给listener，外部订单号：" + trade.getOutTradeNo());
			// 标记为已通知取消
			dao.updateTradeState(trade.getOutTradeNo(), Trade.STATE_CANCEL_FINISHED, null);
			trade.setNotifyTimes(trade.getNotifyTimes() + 1);
			payHandler.payCancel(trade);
			dao.incrementNotifyTimes(trade.getOutTradeNo());
		}
		for (Trade trade : fail) {
			XLog.info(TAG, "订单支付失败，通知给listener，外部订单号：" + trade.getOutTradeNo());
			// 标记为已通知失败
			dao.updateTradeState(trade.getOutTradeNo(), Trade.STATE_FAIL_FINISHED, null);
			trade.setNotifyTimes(trade.getNotifyTimes() + 1);
			payHandler.payFail(trade);
			dao.incrementNotifyTimes(trade.getOutTradeNo());
		}
		for (Trade trade : list) {
			// Times out only when strictly more than payTimeout ms have passed. With the default
			// 300000, a trade created at 1000000 is reported at 1300001 but not at 1300000, via
			// payFail with state and reason also set in memory.
			if (System.currentTimeMillis() - trade.getCreateTime() > payTimeout) {
				XLog.info(TAG, "订单支付超时，通知给listener，外部订单号：" + trade.getOutTradeNo());
				// 超时
				trade.setState(Trade.STATE_TIMEOUT_FINISHED);
				trade.setReason("支付超时");
				dao.updateTradeState(trade.getOutTradeNo(), Trade.STATE_TIMEOUT_FINISHED,
						"支付超时");
				trade.setNotifyTimes(trade.getNotifyTimes() + 1);
				payHandler.payFail(trade);
				dao.incrementNotifyTimes(trade.getOutTradeNo());
			}
		}
	}

	// 根据支付渠道获得对应的支付方式
	private BasePay getPay(int payChannel) {
		// Returns null for any channel other than the six cases below, and pay treats that as
		// unsupported. ALIPAY_CLIENT reads the Alipay fields at this moment, so setAlipayConfig
		// has to run first or nulls are passed. YIDONG_MM uses MMOnlinePay.getInstance, the same
		// call setMMConfig uses to init it.
		BasePay pay = null;
		switch (payChannel) {
		case XIAOMI:
			pay = new XiaomiOnlinePay(activity, payHandler, toastHandler);
			break;
		case ALIPAY_CLIENT:
			pay = new PritezaAlipay(activity, payHandler, toastHandler,
					aliPartnerId, aliSellerId, aliRsaPrivateKey);
			break;
		case YIDONG_MM:
			pay = MMOnlinePay.getInstance(activity, payHandler, toastHandler);
			break;
		case RUI_GAME_OFFLINE:
			pay = new RuiGamePay(activity, payHandler, toastHandler);
			break;
		case MILI:
			pay = new Milipay(activity, payHandler, toastHandler);
			break;
		case YIDONG_CMGAME:
			pay = new CMGamePay(activity, payHandler, toastHandler);
			break;
		default:
			break;
		}
		return pay;
	}

	/**
	 * 获取轮询内部数据库的间隔时间。
	 * 
	 * @return 默认{@value PayManager#DEF_CHECK_INTERVAL}
	 */
	public int getCheckInterval() {
		return checkInterval;
	}

	/**
	 * 获取支付超时的时间。
	 * 
	 * @return 默认{@value PayManager#DEF_PAY_TIMEOUT}
	 */
	public int getPayTimeout() {
		return payTimeout;
	}

	/**
	 * 在页面onPause的时候调用，停止定时检查数据库。
	 */
	public void onPause() {
		XLog.info(TAG, "onPause");
		// 在onPause的时候停止定时器
		if (isRunning) {
			isRunning = false;
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 在页面onResume的时候调用，开始定时检查数据库。
	 */
	public void onResume() {
		XLog.info(TAG, "onResume");
		// 在onResume的时候启动定时器
		if (!isRunning) {
			isRunning = true;
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread; results reach the listener only
					// through payHandler messages.
					checkDB();
				}
			};
			// The first check runs immediately, then every checkInterval ms. The interval is read
			// only here, so setCheckInterval takes effect at the next onResume after a pause.
			timer.scheduleAtFixedRate(task, 0, checkInterval);
		}
	}

	/**
	 * 支付。
	 * 
	 * @param info
	 *            支付信息的封装。
	 */
	public void pay(PayInfo info) {
		int payChannel = info.getPayChannel();
		Trade trade = info.createTrade();

		String outTradeNo = info.getOutTradeNo();

		// 验证外部订单号
		if (outTradeNo == null || outTradeNo.equals("")) {
			// Invalid numbers, like duplicates below, go straight to the listener without storing
			// the trade, so checkDB never sees them.
			toastHandler.showToast("外部订单号错误");
			trade.setReason("外部订单号错误");
			trade.setState(Trade.STATE_FAILED);
			payHandler.payFail(trade);
			return;
		}

		// 检查外部订单号是否有重复
		if (dao.queryByOutTradeNo(outTradeNo) != null) {
			// A number already in the store counts as a duplicate in any state; for example,
			// reusing an order number after a failed payment is rejected.
			toastHandler.showToast("外部订单号重复");
			trade.setReason("订单号重复");
			trade.setState(Trade.STATE_FAILED);
			payHandler.payFail(trade);
			return;
		}

		// 支付
		BasePay basePay = getPay(payChannel);
		if (basePay != null) {// 支持支付方式，调用支付
			basePay.pay(info);
		} else {// 不支持
			// An unsupported channel is not reported here. The trade is stored as STATE_FAILED, so
			// the next checkDB poll calls payFail and marks it STATE_FAIL_FINISHED.
			trade.setState(Trade.STATE_FAILED);
			trade.setReason("支付方式不支持");
			dao.insert(trade);
		}
	}

	/**
	 * 支付。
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
	 *            json 扩展
	 */
	public void pay(String productId, String productName, String productDesc,
			String price, String outTradeNo, int payChannel, String notifyUrl,
			String extra, String json) {
		PayInfo info = new PayInfo(productId, productName, productDesc, price,
				outTradeNo, payChannel, notifyUrl, extra, json);
		// Only posts the order, so this returns before anything is validated. Null product fields
		// become empty strings and a null json becomes "{}" inside PayInfo.
		payHandler.startPay(this, info);
	}

	/**
	 * 通知PayManager该订单已发货。
	 * 
	 * @param outTradeNo
	 *            外部订单号
	 */
	public void postTrade(String outTradeNo) {
		if (outTradeNo != null) {
			Trade trade = dao.queryByOutTradeNo(outTradeNo);
			// Only a trade still in STATE_PAYED moves on, which stops checkDB from reporting it
			// again; unknown numbers and other states are ignored without notice.
			if (trade != null && trade.getState() == Trade.STATE_PAYED) {
				dao.updateTradeState(outTradeNo, Trade.STATE_POSTED, null);
			}
		}
	}

	/**
	 * 通知PayManager该订单发货失败。
	 * 
	 * @param outTradeNo
	 *            外部订单号
	 */
	public void postTradeFail(String outTradeNo) {
		if (outTradeNo != null) {
			Trade trade = dao.queryByOutTradeNo(outTradeNo);
			if (trade != null && trade.getState() == Trade.STATE_PAYED) {
				dao.updateTradeState(outTradeNo, Trade.STATE_POST_FAILED, null);
			}
		}
	}

	/**
	 * 查询全部订单。
	 * 
	 * @return List&lt;Trade&gt;
	 */
	public List<Trade> queryAllTrade() {
		return dao.queryAll();
	}

	/**
	 * 根据外部订单号查询订单。
	 * 
	 * @param outTradeNo
	 *            外部订单号
	 * @return Trade
	 */
	public Trade queryTradeByOutTradeNo(String outTradeNo) {
		// Unlike postTrade, a null or empty number throws here instead of being ignored.
		if (outTradeNo == null || outTradeNo.isEmpty()) {
			throw new IllegalArgumentException("outTradeNo is null or empty");
		}

		return dao.queryByOutTradeNo(outTradeNo);
	}

	/**
	 * 查询支付渠道的订单。
	 * 
	 * @return List&lt;Trade&gt;
	 */
	public List<Trade> queryTradeByPayChannel(int payChannel) {
		return dao.queryByPayChannel(payChannel);
	}

	/**
	 * 查询订单状态的订单。
	 * 
	 * @param state
	 *            订单状态
	 * @return List&lt;Trade&gt;
	 */
	public List<Trade> queryTradeByState(int state) {
		return dao.queryByState(state);
	}

	/**
	 * 根据内部订单号查询订单。
	 * 
	 * @param tradeNo
	 *            内部订单号
	 * @return List&lt;Trade&gt;
	 */
	public List<Trade> queryTradeByTradeNo(String tradeNo) {
		if (tradeNo == null || tradeNo.isEmpty()) {
			throw new IllegalArgumentException("tradeNo is null or empty");
		}

		return dao.queryByTradeNo(tradeNo);
	}

	/**
	 * 设置支付宝配置。
	 * 
	 * @param partner
	 *            partner
	 * @param seller
	 *            seller
	 * @param rsaPrivate
	 *            rsaPrivate
	 */
	public void setAlipayConfig(String partner, String seller, String rsaPrivate) {
		this.aliPartnerId = partner;
		this.aliSellerId = seller;
		this.aliRsaPrivateKey = rsaPrivate;
	}

	/**
	 * 设置轮询内部数据库的间隔时间。
	 * <P>
	 * 该间隔决定了支付通知的时间，时间越短，支付通知的延迟就越小。
	 * </P>
	 * <P>
	 * 默认值是{@value PayManager#DEF_CHECK_INTERVAL}
	 * </P>
	 * 
	 * @param checkInterval
	 */
	public void setCheckInterval(int checkInterval) {
		// Zero or negative values are ignored and the previous interval stays.
		if (checkInterval > 0) {
			this.checkInterval = checkInterval;
		}
	}

	/**
	 * 设置MM的配置。
	 * 
	 * @param appId
	 * @param appKey
	 */
	public void setMMConfig(String appId, String appKey) {
		// A null id or key only shows a toast; empty strings are still passed to init.
		if (appId == null || appKey == null) {
			toastHandler.showToast("移动MM配置不能是空。");
			return;
		}
		MMOnlinePay.getInstance(activity, payHandler, toastHandler).init(appId,
				appKey);
	}

	/**
	 * 设置支付超时时间。
	 * <P>
	 * 默认值是{@value PayManager#DEF_PAY_TIMEOUT}
	 * </P>
	 * 
	 * @param payTimeout
	 *            支付超时时间（毫秒），大于0才有效。
	 */
	public void setPayTimeout(int payTimeout) {
		// Read on every poll, so a new timeout applies at once to trades already waiting; zero or
		// below is ignored.
		if (payTimeout > 0) {
			this.payTimeout = payTimeout;
		}
	}
}
