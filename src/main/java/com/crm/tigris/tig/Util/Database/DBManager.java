/*
 * Writes synced products into the local SQLite product table and reports progress to a
 * DBHandlerListener. open() must be called before insert, and close() after. insert first counts
 * all products and reports the total. It then writes every product inside one transaction, calling
 * syncProgress after each row and onSyncComplete once the transaction has ended.
 */
package com.crm.tigris.tig.Util.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.crm.tigris.tig.DBHandlerListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBManager {

    /**
     * Only these keys are copied from a product object; other keys are ignored, and an absent key
     * leaves that column out of the row.
     */
    private static final String[] PRODUCT_COLUMNS = {DatabaseHelper.PRODUCT_ID, DatabaseHelper.PRODUCT_NAME,
            DatabaseHelper.CREATED_DATE, DatabaseHelper.PRODUCT_ISACTIVE, DatabaseHelper.PRODUCT_DESCRIPTION,
            DatabaseHelper.PRODUCT_CATEGORY, DatabaseHelper.PRODUCT_AMOUNT, DatabaseHelper.PRODUCT_IMAGE,
            DatabaseHelper.PRODUCT_HSN, DatabaseHelper.PRODUCT_SGST, DatabaseHelper.PRODUCT_CGST,
            DatabaseHelper.PRODUCT_ORGID};

    private final Context context;
    private final DBHandlerListener listener;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public DBManager(Context context, String userid, String orgid, String syncOrgid, DBHandlerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DBManager open() {
        dbHelper = new DatabaseHelper(context);
        // getWritableDatabase opens the database, creating or upgrading it through DatabaseHelper
        // when needed.
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // dbHelper is set only by open(), so close() must follow an open() call.
        dbHelper.close();
    }

    /** Inserts or replaces the products of each category array, reporting progress to the listener. */
    public void insert(JSONArray categories) throws JSONException {
        int total = 0;
        // The total is counted before any write, so the listener knows the maximum. For example,
        // [[a, b], [c]] gives a total of 3 and then progress values 1, 2 and 3.
        for (int i = 0; i < categories.length(); i++) total += categories.getJSONArray(i).length();
        listener.getTotalCount(total);
        int done = 0;
        // All rows are committed together. A JSONException midway skips setTransactionSuccessful,
        // endTransaction rolls every row back, and the exception propagates without calling
        // onSyncComplete, although some syncProgress calls were already made.
        database.beginTransaction();
        try {
            for (int i = 0; i < categories.length(); i++) {
                JSONArray products = categories.getJSONArray(i);
                for (int j = 0; j < products.length(); j++) {
                    JSONObject product = products.getJSONObject(j);
                    ContentValues values = new ContentValues();
                    for (String column : PRODUCT_COLUMNS) {
                        // Every value is stored as text through toString, so a JSON null is stored
                        // as "null".
                        if (product.has(column)) values.put(column, product.get(column).toString());
                    }
                    // With CONFLICT_REPLACE, a row that clashes with an existing one on a unique
                    // or primary key replaces it, so a repeated sync does not fail on duplicates.
                    database.insertWithOnConflict(DatabaseHelper.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    listener.syncProgress(++done);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        listener.onSyncComplete();
    }
}
