package com.torratra.anycodescanner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database of saved scans: one table whose rows hold the scanner format (type) and the
 * scanned text (content).
 */
public class BarcodeDbHelper extends SQLiteOpenHelper {
    public static final String TABLE = "barcodes";

    public BarcodeDbHelper(Context context) {
        // Version 1 of the schema; the table is built only by onCreate below.
        super(context, "barcodes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so rows inserted without an id get
        // increasing ids, and newest-first order sorts by it.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, type TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
