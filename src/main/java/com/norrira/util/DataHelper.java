/*
 * Keeps articles and tweets in one local SQLite file. The constructor opens it once, and every
 * method then works on that shared handle. Articles go into rss_feeds or, through insert's
 * tableName, into rss_cache_feeds, and come back as Message lists from selectAll and fetchFromRss.
 * Tweets go in through insertTweets and come back as TwitterFeeds from tweetSelectAll. closeCache
 * shuts the handle, so it must be the last call on an instance.
 */
package com.norrira.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dravonia.model.TwitterFeeds;

import java.util.ArrayList;

/**
 * Wraps the "norrira" database. onCreate only builds rss_feeds, so the two cache tables exist
 * only after addCacher or addTweetCacher has been called.
 */
public class DataHelper {

	private static final String DATABASE_NAME = "norrira";

	/**
	 * Raising this number makes the framework call onUpgrade the next time the file is opened.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_NAME = "rss_feeds";
	
	public static final String RSS_CACHE = "rss_cache_feeds"; // RSS table
	
	public static final String TWITTER_CACHE = "tweet_cache_feeds";

	private Context context = null;
	OpenHelper openHelper=null;
	private SQLiteDatabase db;

	/**
	 * Schema for rss_feeds; INTEGER PRIMARY KEY makes id the rowid, so SQLite assigns it when an
	 * insert leaves it out.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME
			+ "(id INTEGER PRIMARY KEY, title TEXT, author TEXT, article TEXT, date TEXT, link TEXT, photo TEXT, category TEXT)";
	
	public DataHelper(Context context) {
		this.context = context;
		openHelper=new OpenHelper(this.context);
		// The first open of a new file runs OpenHelper.onCreate, so rss_feeds exists before any
		// other method runs.
		db = openHelper.getWritableDatabase();
		
		db.setLockingEnabled(false);
	}

	/**
	 * tableName picks the target table. id is left out, so the INTEGER PRIMARY KEY assigns it.
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long insert(String title, String author, String article,
			String date, String url, String photo, String category, String tableName) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("title", title);
		initialValues.put("author", author);
		initialValues.put("article", article);
		initialValues.put("date", date);
		initialValues.put("link", url);
		initialValues.put("photo", photo);
		initialValues.put("category", category);
		return db.insert(tableName, photo, initialValues);
	}

	/**
	 * Removes at most one rss_feeds row, since id is the primary key; an id with no match deletes
	 * nothing and raises no error.
	 */
	public void delete(int id) {
		db.execSQL("DELETE FROM " + TABLE_NAME + " where id=" + id);
	}

	/**
	 * IF NOT EXISTS leaves an existing table and its rows as they are, so this can run each time
	 * before the cache is used.
	 */
	public void addCacher() {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ RSS_CACHE
				+ "(id INTEGER PRIMARY KEY, title TEXT, author TEXT, article TEXT, date TEXT, link TEXT, photo TEXT, category TEXT)");

	}
	
	/**
	 * LONG PRIMARY KEY is not a rowid alias, so SQLite assigns no id: insertTweets must supply it,
	 * and a duplicate id is rejected.
	 */
	public void addTweetCacher(){
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TWITTER_CACHE
				+ "(id LONG PRIMARY KEY, name TEXT, tweet TEXT, date TEXT, imageUrl TEXT, screenName TEXT)");
	}

	/**
	 * Empties rss_cache_feeds but keeps the table; addCacher must have run first, or execSQL
	 * throws for the missing table.
	 */
	public void deleteCache() {
		db.execSQL("DELETE FROM " + RSS_CACHE);
	}

	/**
	 * Closes the shared database handle; any later call on this instance then fails because db is
	 * closed.
	 */
	public void closeCache() {
		if (openHelper != null) {
			openHelper.close();
		}	
	}

	public ArrayList<Message> fetchFromRss() {
		ArrayList<Message> messages = new ArrayList<Message>();

		// Columns are read by position, so the indexes below must follow this projection's order.
		Cursor cursor = db.query(RSS_CACHE, new String[] { "id", "title",
				"author", "article", "date", "link", "photo", "category" },
				null, null, null, null, "id ASC");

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

	public ArrayList<Message> selectAll() {
		ArrayList<Message> messages = new ArrayList<Message>();

		Cursor cursor = db.query(TABLE_NAME, new String[] { "id", "title",
				"author", "article", "date", "link", "photo", "category" },
				null, null, null, null, "id ASC");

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
	
	//Tweet caching / saving
	public long insertTweets(String id, String date, String name, String tweet,
		String url, String screenName) {
	ContentValues initialValues = new ContentValues();
	// The text id is parsed before anything is inserted: "123" is stored as 123, while a
	// non-numeric value such as "abc" throws NumberFormatException. Inserting an id that already
	// exists makes insert return -1.
	initialValues.put("id", Long.parseLong(id));
	initialValues.put("date", date);
	initialValues.put("name", name);
	initialValues.put("tweet", tweet);
	initialValues.put("imageUrl", url);
	initialValues.put("screenName", screenName);
	return db.insert(TWITTER_CACHE, url, initialValues);
	}
	
	/**
	 * Requires addTweetCacher to have run first; it deletes every row and keeps the table.
	 */
	public void tweetDeleteCache() {
	db.execSQL("DELETE FROM " + TWITTER_CACHE);
	}
	
	public ArrayList<TwitterFeeds> tweetSelectAll() {
		ArrayList<TwitterFeeds> tweets = new ArrayList<TwitterFeeds>();

		Cursor cursor = db.query(TWITTER_CACHE, new String[] { "id", "date",
						"name", "tweet", "imageUrl", "screenName" },
					null, null, null, null, "id ASC");

		if (cursor.moveToFirst()) {
			do {
				TwitterFeeds currentTweet = new TwitterFeeds();

				// Read as a long because the column holds the parsed id from insertTweets, which
				// may exceed the int range.
				currentTweet.setStatusId(cursor.getLong(0));
				currentTweet.setDate(cursor.getString(1));
				currentTweet.setName(cursor.getString(2));
				currentTweet.setTweet(cursor.getString(3));
				currentTweet.setImageUrl(cursor.getString(4));
				currentTweet.setScreenName(cursor.getString(5));

				// Adding to ArrayList
				tweets.add(currentTweet);

			} while (cursor.moveToNext());

		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return tweets;
	}

	
	/**
	 * 
	 * DbHelper for DataHelper
	 */

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
		}

		/**
		 * Runs when DATABASE_VERSION is higher than the stored version. Only rss_feeds is dropped
		 * and rebuilt, so its rows are lost while any cache tables keep theirs.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Example",
					"Upgrading database, this will drop tables and recreate.");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

}
