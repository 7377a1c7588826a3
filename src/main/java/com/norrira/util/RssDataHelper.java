/*
 * Caches articles in its own SQLite file, in a single table shaped like DataHelper's article
 * tables. The constructor opens the database, and on first open OpenHelper.onCreate creates the
 * table. That means insert, delete and selectAll can be called straight away, with no separate
 * setup step. selectAll returns the rows as Message objects in ascending id order.
 */
package com.norrira.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Uses its own file, "norrira_rss", apart from DataHelper's. Its table has the same name as
 * DataHelper.RSS_CACHE, but the data is separate.
 */
public class RssDataHelper {

	private static final String DATABASE_NAME = "norrira_rss";

	/**
	 * Raising this triggers onUpgrade, which drops the table and discards the cached rows.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_NAME = "rss_cache_feeds";

	private Context context = null;

	private SQLiteDatabase db;

	private static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME
			+ "(id INTEGER PRIMARY KEY, title TEXT, author TEXT, article TEXT, date TEXT, link TEXT, photo TEXT, category TEXT)";
	
	public RssDataHelper(Context context) {
		this.context = context;
		OpenHelper openHelper = new OpenHelper(this.context);
		// Opening writable here runs onCreate on a new file, so the table exists for every later
		// call.
		db = openHelper.getWritableDatabase();
	}

	public long insert(String title, String author, String article,
			String date, String url, String photo, String category) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("title", title);
		initialValues.put("author", author);
		initialValues.put("article", article);
		initialValues.put("date", date);
		initialValues.put("link", url);
		initialValues.put("photo", photo);
		initialValues.put("category", category);
		// Returns the new row id, which SQLite assigns because id is the INTEGER PRIMARY KEY and
		// is left out, or -1 if the insert fails.
		return db.insert(TABLE_NAME, photo, initialValues);
	}

	public void delete(int id) {
		// Deletes the row with this id if there is one; a missing id is not an error.
		db.execSQL("DELETE FROM rss_cache_feeds where id=" + id);
	}

	public ArrayList<Message> selectAll() {
		ArrayList<Message> messages = new ArrayList<Message>();

		Cursor cursor = db.query(TABLE_NAME, new String[] { "id", "title",
				"author", "article", "date", "link", "photo", "category" },
				null, null, null, null, "id ASC");

		// An empty table makes this false, and an empty list is returned; otherwise each row maps
		// by position onto the projection above.
		if (cursor.moveToFirst()) {
			do {
				Message currentMessage = new Message();

				currentMessage.setId(cursor.getInt(0));
				currentMessage.setTitle(cursor.getString(1));
				currentMessage.setAuthor(cursor.getString(2));
				currentMessage.setArticle(cursor.getString(3));
				currentMessage.setDate(cursor.getString(4));
				currentMessage.setLink(cursor.getString(5));
				currentMessage.setPhoto(cursor.getString(6));
				currentMessage.setCategory(cursor.getString(7));

				// Adding to ArrayList
				messages.add(currentMessage);

			} while (cursor.moveToNext());

		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return messages;
	}

	/**
	 * 
	 * DbHelper for RssDataHelper
	 */

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Example",
					"Upgrading database, this will drop tables and recreate.");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

}
