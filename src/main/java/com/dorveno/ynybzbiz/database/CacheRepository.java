/*
 * Static helpers that turn cache-record operations into content resolver calls against
 * CacheTable.CONTENT_URI, so every read and write passes through CacheDataProvider. Writes stamp
 * the read time with the current time in milliseconds as a string, and lookups by path rely on the
 * full column projection that fromCursor reads by position.
 */
package com.dorveno.ynybzbiz.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dorveno.ynybzbiz.data.CacheRecord;

public class CacheRepository {
	/**
	 * The record's id and read time are ignored: the database assigns the id, and the returned URI
	 * ends with it.
	 */
	public static Uri insertRecord(ContentResolver resolver, CacheRecord record) {
        ContentValues values = new ContentValues();
        values.put(CacheTable.Column.PATH, record.getPath());
        values.put(CacheTable.Column.SAVE_PATH, record.getSavePath());
        values.put(CacheTable.Column.READ_TIME, String.valueOf(System.currentTimeMillis()));
        values.put(CacheTable.Column.SAVE_SIZE, record.getSaveSize());
        values.put(CacheTable.Column.SAVE_STATUS, record.getSaveStatus());
        return resolver.insert(CacheTable.CONTENT_URI, values);
    }

    /**
     * Removes every row whose path equals the argument and reports true if at least one was
     * deleted.
     */
    public static boolean deleteByPath(ContentResolver resolver, String path) {
        String whereClause = new StringBuilder().append(CacheTable.Column.PATH).append("=?")
                .toString();
        String[] whereArgs = new String[] {
            path
        };
        int deleteRet = resolver.delete(CacheTable.CONTENT_URI, whereClause, whereArgs);
        return deleteRet > 0;
    }

    /**
     * Matches on the record's id, so the record should come from the database, e.g. via
     * findByPath; returns the number of rows changed, 0 when no row has that id.
     */
    public static int updateReadTime(ContentResolver resolver, CacheRecord record) {
        String whereClause = new StringBuilder().append(CacheTable.Column._ID).append("=?")
                .toString();
        String[] whereArgs = new String[] {
            String.valueOf(record.getId())
        };
        ContentValues values = new ContentValues();
        values.put(CacheTable.Column.READ_TIME, String.valueOf(System.currentTimeMillis()));
        return resolver.update(CacheTable.CONTENT_URI, values, whereClause, whereArgs);
    }

    public static Cursor queryByPath(ContentResolver resolver, String path) {
        String selection = new StringBuilder().append(CacheTable.Column.PATH).append(" = ?")
                .toString();
        String[] selectionArgs = new String[] {
            path
        };
        // A null projection makes CacheTable use its full column list, which fromCursor needs.
        return resolver.query(CacheTable.CONTENT_URI, null, selection,
                selectionArgs, null);
    }

    public static CacheRecord findByPath(ContentResolver resolver, String path) {
        CacheRecord result = null;
        Cursor cursor = null;
        try {
            cursor = queryByPath(resolver, path);
            if (cursor == null) {
                return result;
            }
            // With several rows for one path only the first is used; a null or empty cursor gives
            // null.
            if (!cursor.moveToFirst()) {
                return result;
            }
            result = CacheTable.fromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
