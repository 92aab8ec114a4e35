/*
 * Opens the local_push.db SQLite database at schema version 1 and creates the push table on first
 * use.
 */
package com.priteza.android.push.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds table "push" (code, title, content) that LocalPushInfoDao reads and writes.
 */
public class LocalPushDBHelper extends SQLiteOpenHelper
{
    private static final String NAME = "local_push.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which discards every stored push.
     */
    private static final int VERSION = 1;

    public LocalPushDBHelper(Context context)
    {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The table has no key or unique constraint, so one code can be stored more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS push(code INTEGER, title TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Old rows are dropped, not migrated, and then onCreate builds the table again.
        db.execSQL("DROP TABLE IF EXISTS push");
        onCreate(db);
    }
}
