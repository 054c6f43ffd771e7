/*
 * Tests the reminder screen reached from an item's notification. open stores one item, posts
 * notifications as on boot, and starts ResultActivity with the last intent saved in that item's
 * PendingIntent; the rowId field carries the new id to the assertions. Yes deletes the item,
 * cancels its notification, closes the screen and toasts one of five rewards. No rephrases the
 * text as a reminder and swaps both answer buttons for a closing OK button.
 */
package com.prinoto.havetodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private long rowId;

	private ShadowNotificationManager notifications()
	{
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Stores the item, posts its notification as on boot, and opens the screen it leads to. */
	private ResultActivity open(String item)
	{
		DBAdapter db = new DBAdapter(app).open();
		rowId = db.createItem(item, 0);
		db.close();
		// onReceive is called directly, so no looper idling is needed here.
		new MyReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The last of the saved intents is the one that opens ResultActivity.
		Intent[] intents = shadowOf(notifications().getNotification((int) rowId + 1).contentIntent)
				.getSavedIntents();
		return Robolectric.buildActivity(ResultActivity.class, intents[intents.length - 1]).setup().get();
	}

	private int storedItems()
	{
		DBAdapter db = new DBAdapter(app).open();
		int count = db.fetchAllItems().getCount();
		db.close();
		return count;
	}

	@Test
	public void yesRewardsDeletesTheItemAndCancelsItsNotification()
	{
		// The question drops the leading space and the "!", swaps "my" for "your" and lowercases
		// the first letter: " Buy my milk!" becomes "Did you buy your milk yet?".
		ResultActivity activity = open(" Buy my milk!");
		assertEquals("Did you buy your milk yet?",
				((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		activity.findViewById(R.id.button1).performClick();

		Set<String> rewards = new HashSet<String>();
		rewards.add(ShadowToast.getTextOfLatestToast());
		assertEquals(0, storedItems());
		assertNull(notifications().getNotification((int) rowId + 1));
		assertTrue(activity.isFinishing());

		// The reward text varies between calls. 100 direct calls with a null view gather the set,
		// which must be exactly these five texts.
		for (int i = 0; i < 100; i++)
		{
			activity.christopherwalken(null);
			rewards.add(ShadowToast.getTextOfLatestToast());
		}
		assertEquals(new HashSet<String>(Arrays.asList(
				"Great job!", "Awesome", "Success", "You did it!", "Keep it up")), rewards);
	}

	@Test
	public void noAsksAgainAndOkCloses()
	{
		ResultActivity activity = open("Re-read my notes: all+ of them, ok?");
		activity.findViewById(R.id.button2).performClick();
		// The reminder drops the hyphen, colon, plus sign, comma and question mark, swaps "my" for
		// "your" and lowercases the first letter.
		assertEquals("Make sure you reread your notes all of them ok soon!",
				((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.button1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.button2).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button3).getVisibility());
		// Answering No leaves the item stored.
		assertEquals(1, storedItems());

		activity.findViewById(R.id.button3).performClick();
		assertTrue(activity.isFinishing());
	}
}
