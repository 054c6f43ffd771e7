/*
 * Drives MainActivity through Robolectric. The tests cover adding an item, rejecting empty text,
 * showing and hiding the priority choices, and the launch of Update_Factory keyed on the stored
 * "lastversion" preference. Results are read back from the database through DBAdapter and from the
 * shadow notification manager. There, each item's notification is filed under its row id plus one.
 * lastPosted depends on that rule and on the newest item having the highest id.
 */
package com.prinoto.havetodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity start()
	{
		// setup() takes the activity through create, start and resume, so its views are laid out
		// and clickable.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private ShadowNotificationManager notifications()
	{
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Types the text and taps the layout's add button. */
	private void add(MainActivity activity, String text)
	{
		EditText editText = activity.findViewById(R.id.editText1);
		editText.setText(text);
		ViewGroup row = (ViewGroup) editText.getParent();
		// The add button is taken as the last child of the text field's parent, not found by id,
		// so this helper depends on the layout's child order.
		row.getChildAt(row.getChildCount() - 1).performClick();
	}

	private Notification lastPosted()
	{
		DBAdapter db = new DBAdapter(app).open();
		// The newest row id plus one is the notification id; for example, row 3 is posted as
		// notification 4.
		int id = (int) db.getMaxID() + 1;
		db.close();
		return notifications().getNotification(id);
	}

	@Test
	public void addStoresTheItemAndPostsItsNotification()
	{
		MainActivity activity = start();
		assertEquals("What do you have to do?",
				((EditText) activity.findViewById(R.id.editText1)).getHint().toString());
		activity.findViewById(R.id.prior).performClick();
		// Opening the choices and picking bottom selects the low priority, stored as -2 and shown
		// with the green icon.
		activity.findViewById(R.id.bottom).performClick();
		add(activity, "Buy milk");

		DBAdapter db = new DBAdapter(app).open();
		Cursor items = db.fetchAllItems();
		assertEquals(1, items.getCount());
		items.moveToFirst();
		assertEquals("Buy milk", items.getString(0));
		assertEquals(-2, items.getInt(1));
		// The third column of fetchAllItems holds the row id.
		int rowId = items.getInt(2);
		items.close();
		db.close();

		Notification n = notifications().getNotification(rowId + 1);
		assertEquals("Buy milk", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The ticker prefixes "Remember to " and lowercases the first letter, so "Buy milk"
		// becomes "Remember to buy milk".
		assertEquals("Remember to buy milk", n.tickerText.toString());
		assertEquals(-2, n.priority);
		assertEquals(R.drawable.green, n.icon);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyTextIsRejected()
	{
		MainActivity activity = start();
		add(activity, "");
		// Empty text only shows a toast: nothing is stored or posted, and the screen stays open.
		assertEquals("Please enter a message!", ShadowToast.getTextOfLatestToast());
		DBAdapter db = new DBAdapter(app).open();
		assertEquals(0, db.fetchAllItems().getCount());
		db.close();
		assertEquals(0, notifications().size());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void priorityChoicesToggleAndReset()
	{
		MainActivity activity = start();
		View top = activity.findViewById(R.id.top);
		View bottom = activity.findViewById(R.id.bottom);
		assertEquals(View.INVISIBLE, top.getVisibility());
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		// A tap on prior shows both choices; picking one hides both again.
		activity.findViewById(R.id.prior).performClick();
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		top.performClick();
		assertEquals(View.INVISIBLE, top.getVisibility());
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		add(activity, "Pay rent");
		// top maps to priority 2 and the red icon.
		assertEquals(2, lastPosted().priority);
		assertEquals(R.drawable.red, lastPosted().icon);

		// A fresh activity, in which top is picked and then the choices are opened and closed
		// again with prior without picking. The item then gets priority 0 and the black icon, so
		// closing the choices this way drops the earlier pick.
		activity = start();
		View prior = activity.findViewById(R.id.prior);
		prior.performClick();
		activity.findViewById(R.id.top).performClick();
		prior.performClick();
		prior.performClick();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.top).getVisibility());
		add(activity, "Call mom");
		assertEquals(0, lastPosted().priority);
		assertEquals(R.drawable.black, lastPosted().icon);
	}

	@Test
	public void firstLaunchRepostsEveryItemThroughUpdateFactory()
	{
		DBAdapter db = new DBAdapter(app).open();
		long rowId = db.createItem("Water plants", 2);
		// Two rows with the same title, so the test can check that each keeps its own
		// notification.
		long sameTitle = db.createItem("Water plants", 0);
		db.close();

		start();
		// On this first launch MainActivity starts Update_Factory. Robolectric only records the
		// intent, so the test builds the activity from it.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Update_Factory.class.getName(), started.getComponent().getClassName());
		Update_Factory factory = Robolectric.buildActivity(Update_Factory.class, started).create().get();

		Notification n = notifications().getNotification((int) rowId + 1);
		assertEquals("Water plants", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Update_Factory posts with the launcher icon, not the priority icon used by add and by
		// boot.
		assertEquals(R.drawable.ic_launcher, n.icon);
		// Both rows are posted, so equal titles do not collapse into one notification.
		assertEquals(2, notifications().size());
		// Each item's notification opens the reminder for its own row, even with the same title.
		assertEquals(rowId + 1, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("uid", 0));
		assertEquals(sameTitle + 1, shadowOf(notifications().getNotification((int) sameTitle + 1)
				.contentIntent).getSavedIntent().getIntExtra("uid", 0));
		assertTrue(factory.isFinishing());
	}

	@Test
	public void whatsNewRunsOncePerVersion()
	{
		start();
		shadowOf(app).getNextStartedActivity();
		// After the first launch the preference holds "1", and a second start launches nothing.
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("lastversion", null));
		start();
		assertNull(shadowOf(app).getNextStartedActivity());

		// Rolling the stored value back to "0" makes the static show call launch Update_Factory
		// again, with no activity built.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lastversion", "0").commit();
		MainActivity.show(app);
		assertEquals(Update_Factory.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
