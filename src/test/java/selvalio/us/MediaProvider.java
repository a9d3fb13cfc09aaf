/*
 * Backs the media store's content URIs in tests with a single SQLite table made when the provider
 * starts. Queries and inserts go to that table whatever the URI is. insert returns the URI with
 * the new row id appended, while delete and update change nothing and report 0 rows.
 */
package selvalio.us;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Plays the device's media provider, which Robolectric lacks: a table of image paths and the times they were added. */
public class MediaProvider extends ContentProvider {
	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, so every provider starts empty.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("images", null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
