// Stand-in for the stat record store (Tencent's): one SQLite table of records waiting to be sent.
package com.tencent.bs.statistic.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.bs.Global;
import com.tencent.bs.statistic.st.b;
import com.tencent.bs.util.XLog;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends SQLiteOpenHelper {
    private static final String TAG = "StatStore_";
    private static a_2 sInstance;
    private final Context mContext;

    private a_2(Context context) {
        super(context, "bs_stat.db", null, 1);
        mContext = context;
    }

    /** One store per application; the previous application's store is closed. */
    public static synchronized a_2 a() {
        Context app = Global.get().getContext();
        if (sInstance == null || sInstance.mContext != app) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new a_2(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE stat (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, sub_type INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** All stored records, oldest first; empty when the store can't be read. */
    public synchronized List<b> b() {
        List<b> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("stat", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                b item = new b();
                item.a = cursor.getLong(0);
                item.b = cursor.getInt(1);
                item.c = cursor.getInt(2);
                item.d = cursor.getString(3);
                items.add(item);
            }
        } catch (SQLiteException e) {
            XLog.i(TAG, "read failed: " + e);
        }
        return items;
    }

    /** The new row's id, or -1. */
    public synchronized long a(b item) {
        ContentValues values = new ContentValues();
        values.put("type", item.b);
        values.put("sub_type", item.c);
        values.put("data", item.d);
        try {
            return getWritableDatabase().insert("stat", null, values);
        } catch (SQLiteException e) {
            XLog.i(TAG, "insert failed: " + e);
            return -1;
        }
    }

    public synchronized void a(List<Long> ids) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (Long id : ids) {
                    db.delete("stat", "id = ?", new String[] {String.valueOf(id)});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            XLog.i(TAG, "delete failed: " + e);
        }
    }
}
