/*
 * Creates the SQLite database that holds the device_list table, which DeviceList reads and writes;
 * a version change runs no schema migration.
 */
package com.sollerio.controler.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollerio.controler.util.util;

public class DbOpenHelper extends SQLiteOpenHelper {

    public DbOpenHelper(Context context, String name, int version)
    {
        super(context,name,null,version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        util.LogInfo("create db");

        // Column order (id, type, update time) matters, because DeviceList loads rows with select
        // * and reads columns 0, 1 and 2 by position.
        db.execSQL("CREATE TABLE IF NOT EXISTS device_list (device_id integer primary key, device_type integer, device_update_time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {

    }
}
