/*
 * Keeps accounts in a private SQLite database, one row per name. Each public call opens the
 * database, creates the table if needed, does its work and closes it, so no connection is held
 * between calls. saving an existing name replaces its row, so a re-saved account becomes the
 * newest and is the one getLastUser returns.
 */
package com.galtenix.sdk.util.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The accounts saved on this device, the latest saved last.
 */
public class SDKDBUtils {

    /**
     * The object holds no data; everything lives in the database file.
     */
    private static SDKDBUtils sInstance;

    public static SDKDBUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SDKDBUtils();
        }
        return sInstance;
    }

    /**
     * Saves the account without auto login.
     */
    public void saveUserData(Context context, String userName, String password) {
        saveUserData(context, userName, password, false);
    }

    public void saveUserData(Context context, String userName, String password, boolean autoLogin) {
        ContentValues values = new ContentValues();
        values.put("name", userName);
        values.put("password", password);
        values.put("auto_login", autoLogin ? 1 : 0);
        SQLiteDatabase db = open(context);
        // replace acts on the name primary key. Saving an existing name with a new password
        // deletes the old row and inserts a new one with a new rowid.
        db.replace("user", null, values);
        db.close();
    }

    /**
     * The latest saved account as name, password and "1" when it logs in by itself, or null.
     */
    public String[] getLastUser(Context context) {
        SQLiteDatabase db = open(context);
        // Ordering by rowid descending with a limit of 1 picks the row inserted last.
        Cursor cursor = db.query("user", new String[]{"name", "password", "auto_login"}, null, null, null, null, "rowid DESC", "1");
        // auto_login comes back as text, "1" or "0", which SDKUtils.login compares with "1".
        String[] user = cursor.moveToFirst() ? new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)} : null;
        cursor.close();
        db.close();
        return user;
    }

    private SQLiteDatabase open(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("xf_sdk_user.db", Context.MODE_PRIVATE, null);
        // Runs on every open, so the table exists before any read, even on a fresh install.
        db.execSQL("CREATE TABLE IF NOT EXISTS user (name TEXT PRIMARY KEY, password TEXT, auto_login INTEGER)");
        return db;
    }
}
