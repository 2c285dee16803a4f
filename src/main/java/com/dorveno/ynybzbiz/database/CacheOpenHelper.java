/*
 * Creates and versions the SQLite database that backs the cache provider, leaving the schema
 * itself to CacheTable.
 */
package com.dorveno.ynybzbiz.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheOpenHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
	public static final String DATABASE_NAME = "ynybz_infos";

	public CacheOpenHelper(Context pContext) {
		super(pContext, DATABASE_NAME, null,
                VERSION);
		// Opening the database here makes onCreate run on first construction instead of on first
		// use.
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase pDb) {
		CacheTable table = new CacheTable(pDb);
        table.createTable();
	}

	@Override
	public void onOpen(SQLiteDatabase pDb) {
		super.onOpen(pDb);
	}

	/**
	 * Any version change drops the table and recreates it empty, discarding every cached row.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase pDb, int oldVersion, int newVersion) {
		CacheTable table = new CacheTable(pDb);
        table.dropTable();
        onCreate(pDb);

	}

}
