/*
 * Checks that the boot broadcast reposts one notification for each stored item. The icon and
 * priority follow the item's priority: 2 is red, -2 is green and 1 is black. Items are seeded
 * through DBAdapter before the broadcast is sent.
 */
package com.prinoto.havetodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyRecieverTest
{
	@Test
	public void bootRepostsEveryItemWithItsPriorityIcon()
	{
		Application app = RuntimeEnvironment.getApplication();
		DBAdapter db = new DBAdapter(app).open();
		long red = db.createItem("Pay rent", 2);
		long green = db.createItem("Read", -2);
		long black = db.createItem("Call mom", 1);
		db.close();

		// sendBroadcast only queues delivery on the main looper. Idling the looper runs the
		// receiver before the assertions.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		ShadowNotificationManager notifications =
				shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(3, notifications.size());
		// Notification ids are the row id plus one.
		Notification n = notifications.getNotification((int) red + 1);
		assertEquals("Pay rent", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(R.drawable.red, n.icon);
		assertEquals(2, n.priority);
		assertEquals(R.drawable.green, notifications.getNotification((int) green + 1).icon);
		// Priority 1 falls to the black icon, just like 0 does when added from MainActivity.
		assertEquals(R.drawable.black, notifications.getNotification((int) black + 1).icon);
	}
}
