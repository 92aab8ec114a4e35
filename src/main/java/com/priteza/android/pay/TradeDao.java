/*
 * Reads and writes Trade rows in the table that TradeDBHelper defines, using the external trade
 * number as the key for single-row lookups and updates. Every public method is synchronized on the
 * DAO instance, opens a database from the helper, runs one query, insert, update or delete, and on
 * the normal path closes the database before returning, so no connection is held between calls.
 * Query methods copy each cursor row into a new Trade, which applies that constructor's non-null
 * checks. insert and incrementNotifyTimes first call queryByOutTradeNo, which opens and closes its
 * own database; this nesting works because Java monitors are reentrant.
 */
package com.priteza.android.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priteza.android.util.XLog;

import java.util.ArrayList;
import java.util.List;

public class TradeDao {
	private static final String TAG = "TradeDao";
	
	/**
	 * This is the schema version used by the one-argument constructor. Passing a higher number to
	 * the other constructor makes TradeDBHelper drop and recreate the table, losing stored trades.
	 */
	public static final int DEF_VERSION = 1;
	
	private Context context;
	private TradeDBHelper helper;
	
	public TradeDao(Context context) {
		this.context = context;
		helper = new TradeDBHelper(context, DEF_VERSION);
	}
	
	public TradeDao(Context context, int version) {
		this.context = context;
		helper = new TradeDBHelper(context, version);
	}
	
	/**
	 * A delete with null where clause and arguments removes every row. The returned count is only
	 * logged, and an empty table logs 0.
	 */
	public synchronized void clear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		int i = db.delete(TradeDBHelper.tableName, null, null);
		XLog.info(TAG, "一共删除 " + i + " 个订单。");
		db.close();
	}
	
	/**
	 * Does a read-modify-write: it reads the current count through queryByOutTradeNo, then writes
	 * count plus one. Synchronization keeps two calls on the same DAO from both reading the same
	 * value. Another TradeDao instance over the same file takes a different lock. An unknown
	 * outTradeNo returns silently without opening a writable database.
	 */
	public synchronized void incrementNotifyTimes(String outTradeNo) {
		if (outTradeNo == null) throw new IllegalArgumentException("outTradeNo is null");
		Trade trade = queryByOutTradeNo(outTradeNo);
		if (trade == null) {
			return;
		}
		// For example, a stored count of 2 becomes 3, and that 3 is written and logged.
		int notifyTimes = trade.getNotifyTimes() + 1;
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Trade.NOTIFY_TIMES, notifyTimes);
		// A failed update is printed and swallowed, so the caller cannot tell it from success;
		// finally still closes the database.
		try {
			int i = db.update(TradeDBHelper.tableName, values, Trade.OUT_TRADE_NO + "=?", new String[]{outTradeNo});
			XLog.info(TAG, "成功更新 " + i + " 个订单，通知次数：" + notifyTimes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	/**
	 * 添加订单，已存在相同外部订单号的订单时不添加
	 */
	public synchronized void insert(Trade trade) {
		if (queryByOutTradeNo(trade.getOutTradeNo()) != null) {
			XLog.warning(TAG, "已经存在相同外部订单号的订单了。");
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Trade.PRODUCT_ID, trade.getProductId());
		values.put(Trade.PRODUCT_NAME, trade.getProductName());
		values.put(Trade.PRODUCT_DESC, trade.getProductDesc());
		values.put(Trade.PRICE, trade.getPrice());
		values.put(Trade.TRADE_NO, trade.getTradeNo());
		values.put(Trade.OUT_TRADE_NO, trade.getOutTradeNo());
		values.put(Trade.STATE, trade.getState());
		values.put(Trade.PAY_CHANNEL, trade.getPayChannel());
		values.put(Trade.CREATE_TIME, trade.getCreateTime());
		values.put(Trade.NOTIFY_TIMES, trade.getNotifyTimes());
		values.put(Trade.REASON, trade.getReason());
		values.put(Trade.EXTRA, trade.getExtra());
		// insertOrThrow throws on failure, so a failed insert is printed and not logged as success.
		try {
			db.insertOrThrow(TradeDBHelper.tableName, null, values);
			XLog.info(TAG, "插入订单成功，外部订单号：" + trade.getOutTradeNo() + "，订单名称：" + trade.getProductName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This close sits after the try/catch, so it also runs after a failed insert.
		db.close();
	}
	
	/**
	 * Reads every row with no filter or ordering. An empty table gives an empty list, never null.
	 * The null projection selects all columns, but _id is not read into the Trade.
	 */
	public synchronized List<Trade> queryAll() {
		List<Trade> list = new ArrayList<Trade>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TradeDBHelper.tableName, null, null, null, null, null, null);
		// moveToFirst returns false on an empty result, which skips the do/while that would
		// otherwise read a row that is not there.
		if (c.moveToFirst()) {
			do{
				String productId = c.getString(c.getColumnIndex(Trade.PRODUCT_ID));
				String productName = c.getString(c.getColumnIndex(Trade.PRODUCT_NAME));
				String productDesc = c.getString(c.getColumnIndex(Trade.PRODUCT_DESC));
				String price = c.getString(c.getColumnIndex(Trade.PRICE));
				String tradeNo = c.getString(c.getColumnIndex(Trade.TRADE_NO));
				String outTradeNo = c.getString(c.getColumnIndex(Trade.OUT_TRADE_NO));
				Integer state = c.getInt(c.getColumnIndex(Trade.STATE));
				Integer payChannel = c.getInt(c.getColumnIndex(Trade.PAY_CHANNEL));
				Long createTime = c.getLong(c.getColumnIndex(Trade.CREATE_TIME));
				Integer notifyTimes = c.getInt(c.getColumnIndex(Trade.NOTIFY_TIMES));
				String reason = c.getString(c.getColumnIndex(Trade.REASON));
				String extra = c.getString(c.getColumnIndex(Trade.EXTRA));
				list.add(new Trade(productId, productName, productDesc, price, 
						tradeNo, outTradeNo, state, payChannel, createTime, notifyTimes, reason, extra));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * Returns null when no row matches. Because the column is UNIQUE, at most one row can match,
	 * so list.get(0) is that row.
	 */
	public synchronized Trade queryByOutTradeNo(String outTradeNo) {
		if (outTradeNo == null) throw new IllegalArgumentException("outTradeNo is null");
		List<Trade> list = new ArrayList<Trade>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Unlike queryAll, the projection leaves out _id; it lists exactly the twelve columns the
		// Trade constructor needs.
		Cursor c = db.query(TradeDBHelper.tableName, 
				new String[]{
				Trade.PRODUCT_ID, 
				Trade.PRODUCT_NAME, 
				Trade.PRODUCT_DESC, 
				Trade.PRICE,
				Trade.TRADE_NO, 
				Trade.OUT_TRADE_NO, 
				Trade.STATE, 
				Trade.PAY_CHANNEL, 
				Trade.CREATE_TIME, 
				Trade.NOTIFY_TIMES, 
				Trade.REASON, 
				Trade.EXTRA
				}, 
				Trade.OUT_TRADE_NO + "=?", new String[]{outTradeNo}, null, null, null);
		// The outTradeNo column is not read back, because every matched row equals the argument,
		// so the parameter is reused.
		if (c.moveToFirst()) {
			do{
				String productId = c.getString(c.getColumnIndex(Trade.PRODUCT_ID));
				String productName = c.getString(c.getColumnIndex(Trade.PRODUCT_NAME));
				String productDesc = c.getString(c.getColumnIndex(Trade.PRODUCT_DESC));
				String price = c.getString(c.getColumnIndex(Trade.PRICE));
				String tradeNo = c.getString(c.getColumnIndex(Trade.TRADE_NO));
				Integer state = c.getInt(c.getColumnIndex(Trade.STATE));
				Integer payChannel = c.getInt(c.getColumnIndex(Trade.PAY_CHANNEL));
				Long createTime = c.getLong(c.getColumnIndex(Trade.CREATE_TIME));
				Integer notifyTimes = c.getInt(c.getColumnIndex(Trade.NOTIFY_TIMES));
				String reason = c.getString(c.getColumnIndex(Trade.REASON));
				String extra = c.getString(c.getColumnIndex(Trade.EXTRA));
				list.add(new Trade(productId, productName, productDesc, price, 
						tradeNo, outTradeNo, state, payChannel, createTime, notifyTimes, reason, extra));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return list.isEmpty() ? null : list.get(0);
	}
	
	/**
	 * The Integer is bound as text. SQLite applies the INTEGER column's affinity to it, so
	 * payChannel 2 becomes "2" and still matches rows storing 2. The parameter itself is reused
	 * for every Trade built below.
	 */
	public synchronized List<Trade> queryByPayChannel(Integer payChannel) {
		if (payChannel == null) throw new IllegalArgumentException("payChannel is null");
		List<Trade> list = new ArrayList<Trade>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TradeDBHelper.tableName, 
				new String[]{
				Trade.PRODUCT_ID, 
				Trade.PRODUCT_NAME, 
				Trade.PRODUCT_DESC, 
				Trade.PRICE,
				Trade.TRADE_NO, 
				Trade.OUT_TRADE_NO, 
				Trade.STATE, 
				Trade.PAY_CHANNEL, 
				Trade.CREATE_TIME, 
				Trade.NOTIFY_TIMES, 
				Trade.REASON, 
				Trade.EXTRA
				}, 
				Trade.PAY_CHANNEL + "=?", new String[]{String.valueOf(payChannel)}, null, null, null);
		// The pay_channel column is not read back; each row's value equals the argument because
		// the WHERE clause matched on it.
		if (c.moveToFirst()) {
			do{
				String productId = c.getString(c.getColumnIndex(Trade.PRODUCT_ID));
				String productName = c.getString(c.getColumnIndex(Trade.PRODUCT_NAME));
				String productDesc = c.getString(c.getColumnIndex(Trade.PRODUCT_DESC));
				String price = c.getString(c.getColumnIndex(Trade.PRICE));
				String tradeNo = c.getString(c.getColumnIndex(Trade.TRADE_NO));
				String outTradeNo = c.getString(c.getColumnIndex(Trade.OUT_TRADE_NO));
				Integer state = c.getInt(c.getColumnIndex(Trade.STATE));
				Long createTime = c.getLong(c.getColumnIndex(Trade.CREATE_TIME));
				Integer notifyTimes = c.getInt(c.getColumnIndex(Trade.NOTIFY_TIMES));
				String reason = c.getString(c.getColumnIndex(Trade.REASON));
				String extra = c.getString(c.getColumnIndex(Trade.EXTRA));
				list.add(new Trade(productId, productName, productDesc, price, 
						tradeNo, outTradeNo, state, payChannel, createTime, notifyTimes, reason, extra));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return list;
	}
	/**
	 * product_id is not UNIQUE, so several trades for the same product can come back, in table
	 * order. The productId argument is reused instead of being read from each row.
	 */
	public synchronized List<Trade> queryByProductId(String productId) {
		if (productId == null) throw new IllegalArgumentException("productId is null");
		List<Trade> list = new ArrayList<Trade>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TradeDBHelper.tableName, 
				new String[]{
				Trade.PRODUCT_ID, 
				Trade.PRODUCT_NAME, 
				Trade.PRODUCT_DESC, 
				Trade.PRICE,
				Trade.TRADE_NO, 
				Trade.OUT_TRADE_NO, 
				Trade.STATE, 
				Trade.PAY_CHANNEL, 
				Trade.CREATE_TIME, 
				Trade.NOTIFY_TIMES, 
				Trade.REASON, 
				Trade.EXTRA
				}, 
				Trade.PRODUCT_ID + "=?", new String[]{productId}, null, null, null);
		if (c.moveToFirst()) {
			do{
				String productName = c.getString(c.getColumnIndex(Trade.PRODUCT_NAME));
				String productDesc = c.getString(c.getColumnIndex(Trade.PRODUCT_DESC));
				String price = c.getString(c.getColumnIndex(Trade.PRICE));
				String tradeNo = c.getString(c.getColumnIndex(Trade.TRADE_NO));
				String outTradeNo = c.getString(c.getColumnIndex(Trade.OUT_TRADE_NO));
				Integer state = c.getInt(c.getColumnIndex(Trade.STATE));
				Integer payChannel = c.getInt(c.getColumnIndex(Trade.PAY_CHANNEL));
				Long createTime = c.getLong(c.getColumnIndex(Trade.CREATE_TIME));
				Integer notifyTimes = c.getInt(c.getColumnIndex(Trade.NOTIFY_TIMES));
				String reason = c.getString(c.getColumnIndex(Trade.REASON));
				String extra = c.getString(c.getColumnIndex(Trade.EXTRA));
				list.add(new Trade(productId, productName, productDesc, price, 
						tradeNo, outTradeNo, state, payChannel, createTime, notifyTimes, reason, extra));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return list;
	}
	/**
	 * The match is exact string equality on product_name, so each returned row carries the
	 * argument value, which is reused below.
	 */
	public synchronized List<Trade> queryByProductName(String productName) {
		if (productName == null) throw new IllegalArgumentException("productName is null");
		List<Trade> list = new ArrayList<Trade>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TradeDBHelper.tableName, 
				new String[]{
				Trade.PRODUCT_ID, 
				Trade.PRODUCT_NAME, 
				Trade.PRODUCT_DESC, 
				Trade.PRICE,
				Trade.TRADE_NO, 
				Trade.OUT_TRADE_NO, 
				Trade.STATE, 
				Trade.PAY_CHANNEL, 
				Trade.CREATE_TIME, 
				Trade.NOTIFY_TIMES, 
				Trade.REASON, 
				Trade.EXTRA
				}, 
				Trade.PRODUCT_NAME + "=?", new String[]{productName}, null, null, null);
		if (c.moveToFirst()) {
			do{
				String productId = c.getString(c.getColumnIndex(Trade.PRODUCT_ID));
				String productDesc = c.getString(c.getColumnIndex(Trade.PRODUCT_DESC));
				String price = c.getString(c.getColumnIndex(Trade.PRICE));
				String tradeNo = c.getString(c.getColumnIndex(Trade.TRADE_NO));
				String outTradeNo = c.getString(c.getColumnIndex(Trade.OUT_TRADE_NO));
				Integer state = c.getInt(c.getColumnIndex(Trade.STATE));
				Integer payChannel = c.getInt(c.getColumnIndex(Trade.PAY_CHANNEL));
				Long createTime = c.getLong(c.getColumnIndex(Trade.CREATE_TIME));
				Integer notifyTimes = c.getInt(c.getColumnIndex(Trade.NOTIFY_TIMES));
				String reason = c.getString(c.getColumnIndex(Trade.REASON));
				String extra = c.getString(c.getColumnIndex(Trade.EXTRA));
				list.add(new Trade(productId, productName, productDesc, price, 
						tradeNo, outTradeNo, state, payChannel, createTime, notifyTimes, reason, extra));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return list;
	}
	/**
	 * For example, Trade.STATE_FAILED is bound as "3" and matches rows whose state column holds 3.
	 * The state parameter is reused for every Trade built.
	 */
	public synchronized List<Trade> queryByState(Integer state) {
		if (state == null) throw new IllegalArgumentException("state is null");
		List<Trade> list = new ArrayList<Trade>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TradeDBHelper.tableName, 
				new String[]{
				Trade.PRODUCT_ID, 
				Trade.PRODUCT_NAME, 
				Trade.PRODUCT_DESC, 
				Trade.PRICE,
				Trade.TRADE_NO, 
				Trade.OUT_TRADE_NO, 
				Trade.STATE, 
				Trade.PAY_CHANNEL, 
				Trade.CREATE_TIME, 
				Trade.NOTIFY_TIMES, 
				Trade.REASON, 
				Trade.EXTRA
				}, 
				Trade.STATE + "=?", new String[]{String.valueOf(state)}, null, null, null);
		if (c.moveToFirst()) {
			do{
				String productId = c.getString(c.getColumnIndex(Trade.PRODUCT_ID));
				String productName = c.getString(c.getColumnIndex(Trade.PRODUCT_NAME));
				String productDesc = c.getString(c.getColumnIndex(Trade.PRODUCT_DESC));
				String price = c.getString(c.getColumnIndex(Trade.PRICE));
				String tradeNo = c.getString(c.getColumnIndex(Trade.TRADE_NO));
				String outTradeNo = c.getString(c.getColumnIndex(Trade.OUT_TRADE_NO));
				Integer payChannel = c.getInt(c.getColumnIndex(Trade.PAY_CHANNEL));
				Long createTime = c.getLong(c.getColumnIndex(Trade.CREATE_TIME));
				Integer notifyTimes = c.getInt(c.getColumnIndex(Trade.NOTIFY_TIMES));
				String reason = c.getString(c.getColumnIndex(Trade.REASON));
				String extra = c.getString(c.getColumnIndex(Trade.EXTRA));
				list.add(new Trade(productId, productName, productDesc, price, 
						tradeNo, outTradeNo, state, payChannel, createTime, notifyTimes, reason, extra));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * trade_no has no UNIQUE constraint, so this returns a list rather than a single Trade. The
	 * tradeNo argument is reused for each row.
	 */
	public synchronized List<Trade> queryByTradeNo(String tradeNo) {
		if (tradeNo == null) throw new IllegalArgumentException("tradeNo is null");
		List<Trade> list = new ArrayList<Trade>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TradeDBHelper.tableName, 
				new String[]{
				Trade.PRODUCT_ID, 
				Trade.PRODUCT_NAME, 
				Trade.PRODUCT_DESC, 
				Trade.PRICE,
				Trade.TRADE_NO, 
				Trade.OUT_TRADE_NO, 
				Trade.STATE, 
				Trade.PAY_CHANNEL, 
				Trade.CREATE_TIME, 
				Trade.NOTIFY_TIMES, 
				Trade.REASON, 
				Trade.EXTRA
				}, 
				Trade.TRADE_NO + "=?", new String[]{tradeNo}, null, null, null);
		if (c.moveToFirst()) {
			do{
				String productId = c.getString(c.getColumnIndex(Trade.PRODUCT_ID));
				String productName = c.getString(c.getColumnIndex(Trade.PRODUCT_NAME));
				String productDesc = c.getString(c.getColumnIndex(Trade.PRODUCT_DESC));
				String price = c.getString(c.getColumnIndex(Trade.PRICE));
				String outTradeNo = c.getString(c.getColumnIndex(Trade.OUT_TRADE_NO));
				Integer state = c.getInt(c.getColumnIndex(Trade.STATE));
				Integer payChannel = c.getInt(c.getColumnIndex(Trade.PAY_CHANNEL));
				Long createTime = c.getLong(c.getColumnIndex(Trade.CREATE_TIME));
				Integer notifyTimes = c.getInt(c.getColumnIndex(Trade.NOTIFY_TIMES));
				String reason = c.getString(c.getColumnIndex(Trade.REASON));
				String extra = c.getString(c.getColumnIndex(Trade.EXTRA));
				list.add(new Trade(productId, productName, productDesc, price, 
						tradeNo, outTradeNo, state, payChannel, createTime, notifyTimes, reason, extra));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Unlike the other methods, this one also rejects an empty outTradeNo. It updates without
	 * reading first, so a number with no matching row updates 0 rows and logs that count instead
	 * of throwing.
	 */
	public synchronized void updateTradeState(String outTradeNo, Integer state, String reason) {
		if (outTradeNo == null || outTradeNo.isEmpty()) throw new IllegalArgumentException("outTradeNo is null or empty");
		if (state == null) throw new IllegalArgumentException("state is null");
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Trade.STATE, state);
		// A null reason leaves the stored reason unchanged, because REASON is only added to the
		// values when given.
		if (reason != null) {
			values.put(Trade.REASON, reason);
		}
		try {
			int i = db.update(TradeDBHelper.tableName, values, Trade.OUT_TRADE_NO + "=?", new String[]{outTradeNo});
			// The log uses Trade.stateDesc, so a code outside 0 to 8 is logged as "none" even
			// though it is still written.
			XLog.info(TAG, "成功更新 " + i + " 个订单，订单状态：" + Trade.stateDesc(state) + "，外部订单号：" + outTradeNo);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
}
