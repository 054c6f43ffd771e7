package com.prinoto.havetodo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

/**
 * Reposts one notification per stored item on every broadcast; the received intent's contents are
 * ignored.
 */
public class MyReciever extends BroadcastReceiver
{	
	
	int itemId = 0;
	/**
	 * Reset for each row below, so no row inherits the previous row's icon.
	 */
	int icon = R.drawable.black;
	
	@Override
	public void onReceive(final Context context, Intent intent) 
	{
		
		DBAdapter havetododb = new DBAdapter(context);
		havetododb.open();
		    	
		Cursor mCursor = havetododb.fetchAllItems();
    
		if (mCursor.moveToFirst())
		 {
		     do 
		     {
		        	
		    	 String title = mCursor.getString(
			    		mCursor.getColumnIndex("item"));
		    	int rowId = mCursor.getInt(
			    		mCursor.getColumnIndex("_id"));
		    	
		    	int priority = mCursor.getInt(
			    		mCursor.getColumnIndex("priority"));
		    	
		    	
		    	// 2 and -2 are the values MainActivity stores for red and green; any other value
		    	// shows black.
		    	if (priority == NotificationCompat.PRIORITY_MAX)
				{
					 icon = R.drawable.red;
				}
				else if (priority == NotificationCompat.PRIORITY_MIN)
				{
					icon = R.drawable.green;
				}
				else
				{
					icon = R.drawable.black;
				}
		       
		       
		       NotificationManager nm;
		       
		       nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		       
		       Resources res = context.getResources();
		       
		       // notification id, one above the row id
		       int uid = rowId + 1;
		       
		       //Since we use these data in 2 spots...
		       Intent resultIntent = new Intent(context, ResultActivity.class);
		       resultIntent.setData(new Uri.Builder().scheme("data").appendQueryParameter("text", title).build());
		       resultIntent.putExtra("title", title);
		       
		       resultIntent.putExtra("uid",uid);
		       
		       
		       //This ensures that navigating backwards from the Activity leads out of
		       //your app to the Home screen.
		       TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		       //Adds the Intent that starts the Activity to the top of the stack
		       stackBuilder.addParentStack(ResultActivity.class);
		       stackBuilder.addNextIntent(resultIntent);
		       // The uid as request code keeps items with identical titles on a PendingIntent each.
		       PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(uid, PendingIntent.FLAG_UPDATE_CURRENT);


		       NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		       builder.setSmallIcon(icon)
		       		.setLargeIcon(BitmapFactory.decodeResource(res,icon))
		       		.setWhen(System.currentTimeMillis())
		       		.setAutoCancel(true)
		       		.setContentTitle(title)
		       		.setPriority(priority)
					.setContentIntent(resultPendingIntent);
		       
		       Notification notification = builder.build();
		       notification.flags = Notification.FLAG_NO_CLEAR; 	 //Stops user from sweeping notif...
		       
		       // Same value as uid, so this replaces the notification MainActivity posted for the
		       // row instead of adding a second.
		       rowId = rowId+1;
		       nm.notify(rowId, notification);               
		       
		      }
		      
		        
		     	
 		      while (mCursor.moveToNext());
		    }
		// Closed only after the loop, once every notification is built.
		mCursor.close();
		havetododb.close();
		
	}
	
}
