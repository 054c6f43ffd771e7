package com.prinoto.havetodo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps the single havetodo_table. open() must run before any query or insert, because mDb is only
 * assigned there.
 */
public class DBAdapter {
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ITEM = "item";
	public static final String KEY_PRIORITY= "priority";
	
	private static String TAG = "Upgrading Database!";
	
	/**
	 * Columns match KEY_ROWID, KEY_ITEM and KEY_PRIORITY. Priority is stored as passed in;
	 * MainActivity writes -2, 0 or 2.
	 */
	private static final String DATABASE_CREATE = " create table "	
		+ " havetodo_table (_id integer primary key autoincrement, "	
		+ " item text not null, priority integer not null); ";

	private static final String DATABASE_NAME = "havetodo_db";
	private static final String DATABASE_TABLE = "havetodo_table";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 2;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;
	
	public DBAdapter(Context ctx) 
	{
        this.mCtx = ctx;
    }

	/**
	 * Deals with upgrading, creating, and opening the database.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);			
		}


	@Override	
	public void onCreate(SQLiteDatabase db)
	{		
		db.execSQL(DATABASE_CREATE);
	}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN String status");
		}
	}    

	/**
	 * Open the database, creating it if it does not exist yet.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException if the database could be neither opened or created
	 */ 

	public DBAdapter open() throws SQLException 
	{
					mDbHelper = new DatabaseHelper(mCtx);
					// On first use this creates the database file and runs onCreate.
					mDb = mDbHelper.getWritableDatabase();        

					return this;
	}

    /**     
     * Close the database connection. 
     */ 

	public void close() 
	{
		mDbHelper.close();
	}

/**
 * Create a new item using the title and priority provided. If the item is successfully created
 * return the new rowId for that note, otherwise return a -1 to indicate failure.
 */
public long createItem(String item, int priority) 
{	
	ContentValues initialValues = new ContentValues();
	initialValues.put(KEY_ITEM, item);
	initialValues.put(KEY_PRIORITY, priority);	
	return mDb.insert(DATABASE_TABLE, null, initialValues);	
}


/**
 * Delete the item with the given rowId
 * 
 * @param rowId id of note to delete 
 * @return true if deleted, false otherwise
 */
public boolean deleteItem(long rowId)
{	
	// rowId is a long, so the concatenated where clause holds only digits.
	return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
}

/**
 * Return a Cursor positioned at the item that matches the given rowId
 * 
 * @param rowId id of item to retrieve
 * @return Cursor positioned to matching item, if found
 */    
public Cursor fetchItem(long rowId) throws SQLException 
{
	Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] { KEY_ITEM }
    , KEY_ROWID + "=" + rowId, null, null, null, null);	
	if (mCursor != null)
		{    
			mCursor.moveToFirst();
		}
	return mCursor;
	}
	
//Return a Cursor over the list of all items in the database 
public Cursor fetchAllItems() 
{ 
	return mDb.query(DATABASE_TABLE, new String[] {KEY_ITEM, KEY_PRIORITY, KEY_ROWID}, null, null, null, null, null);
}


/**
 * Empties the table but keeps it. With autoincrement, new ids continue above the old maximum
 * rather than restarting.
 */
public void resetTables()
{	
	mDb.delete(DATABASE_TABLE, null, null);
}


//Get the highest row id in the table
public long getMaxID()
{
	int id = 5;
	// The result is aliased to _id so getColumnIndex(KEY_ROWID) finds it. An aggregate without
	// GROUP BY returns one row even on an empty table, so the count check passes whenever the
	// query runs.
	Cursor mCursor = mDb.rawQuery("SELECT MAX("+KEY_ROWID+") AS _id FROM "+DATABASE_TABLE, 
			null);
	if (mCursor.getCount() > 0)
	{
		mCursor.moveToFirst();
		id = mCursor.getInt(mCursor.getColumnIndex(KEY_ROWID));
	}
	mCursor.close();
	
	return id;

}
}
