/*
 * Stores local push records in a SQLite table named "push" with code, title and content columns.
 * Each method opens a database from the helper, runs one insert, delete or query, and closes it
 * again. No connection is held between calls.
 */
package com.priteza.android.push.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priteza.android.util.XLog;

import java.util.ArrayList;
import java.util.List;

public class LocalPushInfoDao 
{
    private static final String TAG = "LocalPushInfoDao";
    
    private LocalPushDBHelper helper;

    public LocalPushInfoDao(Context context)
    {
        helper= new LocalPushDBHelper(context);
    }

    /**
     * synchronized locks only this instance; LocalPush and the receiver each create their own dao.
     */
    public synchronized void insert(LocalPushInfo info)
    {
        SQLiteDatabase db= helper.getWritableDatabase();
        ContentValues values= new ContentValues();
        values.put("code", info.getCode());
        values.put("title", info.getTitle());
        values.put("content", info.getContent());
        // index is the new row id, or -1 if the insert failed; it is only logged.
        long index= db.insert("push", null, values);
        db.close();
        XLog.info(TAG, "insert index"+index+" infos");
    }
    
    public synchronized void delete(int code)
    {
        SQLiteDatabase db= helper.getWritableDatabase();
        // The code is bound as text to the placeholder; the count of deleted rows, which may be 0,
        // is only logged.
        int line= db.delete("push", "code=?", new String[]{String.valueOf(code)});
        db.close();
        XLog.info(TAG, "delete "+line+"infos");
    }
    
    public synchronized List<LocalPushInfo> queryAll()
    {
        List<LocalPushInfo> infos= new ArrayList<LocalPushInfo>();
        SQLiteDatabase db= helper.getReadableDatabase();
        Cursor cursor= db.query("push", new String[]{"code","title","content"}, null, null, null, null, null);
        // An empty table skips the loop and returns an empty list, not null.
        if (cursor.moveToFirst()) {
            do {
                int code= cursor.getInt(cursor.getColumnIndex("code"));
                String title= cursor.getString(cursor.getColumnIndex("title"));
                String content= cursor.getString(cursor.getColumnIndex("content"));
                LocalPushInfo info= new LocalPushInfo(code, title, content);
                infos.add(info);
            } while (cursor.moveToNext());
        }
        XLog.info(TAG, "query "+infos.size()+" infos");
        cursor.close();
        db.close();
        return infos;
    }
    
    public synchronized void clear()
    {
        SQLiteDatabase db= helper.getWritableDatabase();
        // Passing a null where clause deletes every row and returns how many there were.
        int line= db.delete("push", null, null);
        XLog.info(TAG, "clear "+line+" infos");
        db.close();
    }
}
