/*
 * Defines the cache table's schema, column names and URIs, and wraps a given SQLiteDatabase with
 * row-level insert, query, update and delete calls used by the provider. The physical table is
 * named thumbcache while the URI path is thumbcaches. fromCursor maps a row back to a CacheRecord
 * by column position, so it depends on FULL_PROJECTION's order.
 */
package com.dorveno.ynybzbiz.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dorveno.ynybzbiz.data.CacheRecord;

public class CacheTable {

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + CacheDataProvider.AUTHORITY + "/thumbcaches");

    /**
     * Relative path registered with the provider's URI matcher; it equals the path segment of
     * CONTENT_URI.
     */
    public static final Uri TABLE_URI = Uri.parse("thumbcaches");

    /**
     * Base for the URIs returned by insertRow, e.g. row 7 gives .../thumbcaches/id/7; passing such
     * a URI back to the provider's query throws, since only the bare thumbcaches path is matched.
     */
    public static final Uri ID_URI = Uri.parse("content://"
            + CacheDataProvider.AUTHORITY + "/thumbcaches/id/");

    private final SQLiteDatabase mDatabase;

    /**
     * Column order here fixes the indices 0 to 5 that fromCursor reads.
     */
    private static final String[] FULL_PROJECTION = new String[] {
            Column._ID,
            Column.PATH,
            Column.SAVE_PATH,
            Column.READ_TIME,
            Column.SAVE_SIZE,
            Column.SAVE_STATUS,
    };

    public static final class Column {
        public static final String _ID = "_id";

        public static final String PATH = "path";

        public static final String SAVE_PATH = "savepath";

        public static final String READ_TIME = "readtime";

        public static final String SAVE_SIZE = "savesize";

        public static final String SAVE_STATUS = "savestatus";
    }

    public CacheTable(SQLiteDatabase pDatabase) {
        mDatabase = pDatabase;
    }

    /**
     * Expects the cursor already positioned on a row with columns in FULL_PROJECTION order; any
     * other projection shifts the indices.
     */
    public static CacheRecord fromCursor(Cursor cursor) {
        CacheRecord result = new CacheRecord();

        result.setId(cursor.getInt(0));
        result.setPath(cursor.getString(1));
        result.setSavePath(cursor.getString(2));
        result.setReadTime(cursor.getString(3));
        result.setSaveSize(cursor.getLong(4));
        result.setSaveStatus(cursor.getInt(5));
        return result;
    }

    public int updateRows(ContentValues values, String where, String[] whereArgs) {
        return mDatabase.update("thumbcache", values, where, whereArgs);
    }

    public int deleteRows(String where, String[] whereArgs) {
        return mDatabase.delete("thumbcache", where, whereArgs);
    }

    public Cursor queryRows(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (projection == null) {
            projection = FULL_PROJECTION;
        }
        return mDatabase.query("thumbcache", projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    public Uri insertRow(ContentValues values) {
        // A null argument becomes an empty value set; insert returns -1 on failure, which the
        // check below turns into an SQLException.
        ContentValues newValues = values != null ? new ContentValues(values) : new ContentValues();
        long rowId = mDatabase.insert("thumbcache", null, newValues);

        if (rowId > 0) {
            return ContentUris.withAppendedId(ID_URI, rowId);
        }
        throw new SQLException("Failed to insert row into server db");
    }

    public void createTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE thumbcache (");
        builder.append(CacheTable.Column._ID +
                " INTEGER PRIMARY KEY,");
        builder.append(Column.PATH + " TEXT,");
        builder.append(Column.SAVE_PATH + " TEXT,");
        builder.append(Column.READ_TIME + " TEXT,");
        builder.append(Column.SAVE_SIZE + " TEXT,");
        builder.append(Column.SAVE_STATUS + " INTEGER");
        builder.append(");");
        mDatabase.execSQL(builder.toString());
        // Index on path supports the path lookups and deletes in CacheRepository.
        mDatabase.execSQL("create index if not exists thumbpath_index on thumbcache(path);");
    }

    public void dropTable() {
        mDatabase.execSQL("DROP TABLE IF EXISTS thumbcache");
    }

}
