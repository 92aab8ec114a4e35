/*
 * Creates and versions the SQLite file trade.db, whose single trade table holds one row per Trade,
 * with column names taken from Trade's constants.
 */
package com.priteza.android.pay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TradeDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "TradeDBHelper";
	public static final String name = "trade.db";
	public static final String tableName = "trade";
	
	public TradeDBHelper(Context context, int version) {
		// The null factory selects the default cursors; version decides whether onCreate or
		// onUpgrade runs when the file is opened.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		// OUT_TRADE_NO is the only UNIQUE column, so the database itself rejects a second row with
		// the same external number.
		sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(")
		
		.append(Trade.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
		
		.append(Trade.PRODUCT_ID).append(" TEXT,")
		.append(Trade.PRODUCT_NAME).append(" TEXT,")
		.append(Trade.PRODUCT_DESC).append(" TEXT,")
		.append(Trade.PRICE).append(" TEXT,")
		.append(Trade.TRADE_NO).append(" TEXT,")
		.append(Trade.OUT_TRADE_NO).append(" TEXT UNIQUE,")
		.append(Trade.STATE).append(" INTEGER,")
		.append(Trade.PAY_CHANNEL).append(" INTEGER,")
		.append(Trade.CREATE_TIME).append(" INTEGER,")
		.append(Trade.NOTIFY_TIMES).append(" INTEGER,")
		.append(Trade.REASON).append(" TEXT,")
		.append(Trade.EXTRA).append(" TEXT")
		
		.append(")");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade discards every stored trade before recreating an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
