/*
 * Content provider that exposes the single cache table through one URI pattern, opening a fresh
 * CacheTable wrapper over the helper's database for each call. Insert, update, delete and batch
 * calls take one shared ReentrantLock before touching the database, while query runs without it. A
 * batch runs inside one SQLite transaction, and because the base applyBatch calls back into
 * insert, update and delete on the same thread, the reentrant lock lets those nested calls take it
 * again.
 */
package com.dorveno.ynybzbiz.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class CacheDataProvider extends ContentProvider {
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	private final ReentrantLock lock = new ReentrantLock();
	public static final String AUTHORITY = "com.dorveno.ynybzbiz.provider.cache";
	private CacheOpenHelper dbHelper;
	static {
		// Only the thumbcaches path under this authority is matched, as code 1, which is the path
		// of CacheTable.CONTENT_URI; any other URI gives NO_MATCH.
		URI_MATCHER.addURI(AUTHORITY, CacheTable.TABLE_URI.toString(), 1);
	}

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		ContentProviderResult[] results = null;
		lock.lock();
		try {
			results = applyBatchInTransaction(operations);
		} finally {
			lock.unlock();
		}
		return results;
	}

	public ContentProviderResult[] applyBatchInTransaction(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		ContentProviderResult[] retResults;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// If any operation throws, setTransactionSuccessful is skipped and endTransaction rolls
		// back every change made by the batch.
		db.beginTransaction();
		try {
			retResults = super.applyBatch(operations);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return retResults;

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		lock.lock();
		try {
			return deleteInternal(uri, selection, selectionArgs);
		} finally {
			lock.unlock();
		}

	}

	private int deleteInternal(Uri uri, String selection, String[] selectionArgs) {
		int num = 0;
		// An unmatched URI deletes nothing and returns 0, unlike insert, query and update, which
		// throw IllegalArgumentException.
		switch (URI_MATCHER.match(uri)) {
		case 1:
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			 CacheTable table = new CacheTable(
	                    db);
			num = table.deleteRows(selection,
		            selectionArgs);
			break;

		}
		return num;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		lock.lock();
		try {
			return insertInternal(uri, values);
		} finally {
			lock.unlock();
		}

	}

	private Uri insertInternal(Uri uri, ContentValues values) {
		switch (URI_MATCHER.match(uri)) {
		case 1:
            SQLiteDatabase db = dbHelper.getWritableDatabase();
           CacheTable table = new CacheTable(
                    db);
			// Returns an ID_URI ending in the new row id, or throws SQLException when the insert
			// fails.
			return table.insertRow(values);

		}
		throw new IllegalArgumentException("invalide insert data");
	}

	@Override
	public boolean onCreate() {
		// Constructing the helper opens the database at once, so a missing table is created during
		// provider startup.
		dbHelper = new CacheOpenHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		switch (URI_MATCHER.match(uri)) {
		case 1:
            // The returned cursor belongs to the caller, who must close it.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            CacheTable table = new CacheTable(
                    db);
			return table.queryRows(projection,
					selection, selectionArgs, sortOrder);

		}
		throw new IllegalArgumentException("invalide query data");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		lock.lock();
		try {
			return updateInternal(uri, values, selection, selectionArgs);
		} finally {
			lock.unlock();
		}
	}

	private int updateInternal(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		switch (URI_MATCHER.match(uri)) {
		case 1:
            SQLiteDatabase db = dbHelper.getWritableDatabase();
           CacheTable table = new CacheTable(
                    db);
			return table.updateRows(values, selection, selectionArgs);

		}
		throw new IllegalArgumentException("invalide update data");
	}

}
