/*
 * Creates and versions the app's local SQLite database, which holds a product table, a MODIFY
 * table, a SYNC table and a small test table. The public column-name constants let other code
 * build queries against the same names this class creates. SQLiteOpenHelper calls onCreate to run
 * the four CREATE statements on first open. It calls onUpgrade when DB_VERSION rises, and that
 * drops all four tables and recreates them empty.
 */
package com.crm.tigris.tig.Util.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper; the database is stored under this name in the app's
     * private database directory.
     */
    static final String DB_NAME = "TIGCRMDB.DB";


    public static final String TABLE_NAME = "PRODUCT";


    /**
     * Autoincrement primary key column used by all four tables.
     */
    public static final String _ID = "_id";
    /**
     * Declared NOT NULL UNIQUE below, so inserting a second row with the same product id breaks
     * the constraint and is not stored.
     */
    public static final String PRODUCT_ID = "productid";
    public static final String PRODUCT_NAME = "productname";
    public static final String CREATED_DATE = "createddate";
    public static final String PRODUCT_ISACTIVE = "isactive";
    public static final String PRODUCT_DESCRIPTION = "description";
    public static final String PRODUCT_CATEGORY = "category";
    public static final String PRODUCT_AMOUNT = "price";
    public static final String PRODUCT_IMAGE = "productimage1";
    public static final String PRODUCT_HSN = "HST";
    public static final String PRODUCT_SGST = "SGST";
    public static final String PRODUCT_CGST = "CGST";
    public static final String PRODUCT_ORGID = "organizationid";


    /**
     * The MODIFY and SYNC constants reuse the same column text: both user-id constants are
     * "userid" and both org-id constants are "orgid".
     */
    public static final String TABLE_NAME_MODIFY = "MODIFY";
    public static final String SYNC_USERID = "userid";
    public static final String SYNC_ORGID = "orgid";
    public static final String SYNC_TIME = "_time";
    public static final String MODIFY_TIME = "_time";
    public static final String MODIFY_USERID = "userid";
    public static final String MODIFY_ORGID = "orgid";
    public static final String MODIFY_OPERATION = "operation";
    public static final String MODIFY_TABLE_NAME = "_tablename";
    public static final String MODIFY_ACTIVITYID = "activityid";
    public static final String OPERATION_SYNC = "SYNC";
    public static final String OPERATION_INSERT = "INSERT";
    public static final String OPERATION_UPDATE = "UPDATE";
    public static final String OPERATION_DELETE = "DELETE";
    public static final String TABLE_NAME_SYNC = "SYNC";


    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, which deletes
     * every stored row.
     */
    static final int DB_VERSION = 1;
    /**
     * Price and tax columns are TEXT, so SQL comparisons on them are string comparisons. isactive
     * defaults to 1, and createddate defaults to SQLite's CURRENT_TIMESTAMP, which is in UTC.
     */
    private static final String CREATE_TABLE =
            "create table " + TABLE_NAME +
                    "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PRODUCT_ID + " TEXT NOT NULL UNIQUE , "
                    + CREATED_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP ,"
                    + PRODUCT_NAME + " TEXT ,"
                    + PRODUCT_ISACTIVE + " INT DEFAULT 1,"
                    + PRODUCT_DESCRIPTION + "  TEXT ,"
                    + PRODUCT_CATEGORY + " TEXT , "
                    + PRODUCT_AMOUNT + " TEXT , "
                    + PRODUCT_IMAGE + " TEXT , "
                    + PRODUCT_HSN + " TEXT , "
                    + PRODUCT_SGST + "  TEXT , "
                    + PRODUCT_CGST + " TEXT , "
                    + PRODUCT_ORGID + "  TEXT  "
                    + ");";






    private static final String CREATE_TABLE_SYNC =
            " create table " + TABLE_NAME_SYNC +
                    "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + SYNC_USERID + " TEXT  , "
                    + SYNC_ORGID + " TEXT ,"
                    + CREATED_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP "
                    + ");";
    private static final String CREATE_TABLE_MODIFY =
            " create table " + TABLE_NAME_MODIFY +
                    "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + MODIFY_USERID + " TEXT  , "
                    + MODIFY_ORGID + " TEXT ,"
                    + MODIFY_OPERATION + " TEXT ,"
                    + CREATED_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP ,"
                    + MODIFY_TABLE_NAME + " TEXT ,"
                    + MODIFY_ACTIVITYID + "  TEXT  "
                    + ");";
    /**
     * Holds only an id and a creation timestamp.
     */
    private static final String CREATE_TABLE_TEST =
            " create table  " + "test " +
                    "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

                    + CREATED_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP "
                    + ");";

    public DatabaseHelper(Context context) {

        // A null cursor factory makes SQLite use its default cursors; the file is opened only when
        // a readable or writable database is first requested.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no foreign keys between them, so the order of these statements does not
        // matter.
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE_MODIFY);
        db.execSQL(CREATE_TABLE_SYNC);
        db.execSQL(CREATE_TABLE_TEST);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the upgrade go on even when a table is absent; onCreate then rebuilds all
        // four tables from scratch.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MODIFY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SYNC);
        db.execSQL("DROP TABLE IF EXISTS " + "test");


        onCreate(db);

    }



}
