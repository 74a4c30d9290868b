/*
 * Opens the database file at DaoMaster.SCHEMA_VERSION with the default cursor factory and creates
 * every table when Android finds no existing database; subclasses supply onUpgrade.
 */
package com.ixnorex.messenger.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(db);
    }
}
