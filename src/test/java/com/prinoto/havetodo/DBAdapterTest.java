/*
 * Exercises DBAdapter inside Robolectric's Android runtime. One test takes items through create,
 * fetch, delete and table reset, and checks that row ids keep rising. The other writes a version 1
 * database file by hand before the adapter first opens it, so the adapter must open existing data
 * rather than a fresh file.
 */
package com.prinoto.havetodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest
{
	@Test
	public void storesFetchesAndDeletesItems()
	{
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// An empty table reports 0 as its largest id.
		assertEquals(0, db.getMaxID());
		long first = db.createItem("Buy milk", 0);
		long second = db.createItem("Pay rent", 2);
		assertEquals(second, db.getMaxID());

		Cursor item = db.fetchItem(second);
		// The first column of fetchItem's cursor holds the item text.
		assertEquals("Pay rent", item.getString(0));
		item.close();
		Cursor all = db.fetchAllItems();
		assertEquals(2, all.getCount());
		all.moveToLast();
		// The last row is the second insert; its priority is read by column name, not by position.
		assertEquals(2, all.getInt(all.getColumnIndex(DBAdapter.KEY_PRIORITY)));
		all.close();

		assertTrue(db.deleteItem(first));
		// Deleting a row that is already gone returns false rather than throwing.
		assertFalse(db.deleteItem(first));
		assertEquals(second, db.getMaxID());

		db.resetTables();
		assertEquals(0, db.fetchAllItems().getCount());
		// After resetTables the next id is second + 1, not 1, so a reset does not restart the id
		// sequence.
		assertEquals(second + 1, db.createItem("Walk the dog", -2));
		db.close();
	}

	@Test
	public void openingAVersionOneDatabaseUpgradesItAndKeepsItsItems()
	{
		Application app = RuntimeEnvironment.getApplication();
		// Uses the raw platform API with the adapter's file name, so the adapter meets an existing
		// file.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("havetodo_db"), null);
		old.execSQL("create table havetodo_table (_id integer primary key autoincrement, "
				+ "item text not null, priority integer not null)");
		old.execSQL("insert into havetodo_table (item, priority) values ('Buy milk', 0)");
		old.setVersion(1);
		old.close();

		DBAdapter db = new DBAdapter(app).open();
		Cursor all = db.fetchAllItems();
		// The row inserted before the adapter opened the file must still be there.
		assertEquals(1, all.getCount());
		all.close();
		db.close();
	}
}
