package com.prinoto.havetodo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;


/**
 * Started by MainActivity.show after a version increase. It reposts every stored item and finishes
 * without setting a content view.
 */
public class Update_Factory extends Activity {

	int itemId = 0;
	
	/** Called when the activity is first created. */
	 @Override
	 public void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		
		 Context ctx = getApplicationContext();
		 DBAdapter havetododb = new DBAdapter(ctx);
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
			       
			       
			       NotificationManager nm;
			       
			       nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			       
			       Resources res = ctx.getResources();
			       
			       // notification id, one above the row id
			       int uid = rowId + 1;
			       
			       //Since we use these data in 2 spots...
			       Intent resultIntent = new Intent(ctx, ResultActivity.class);
			       resultIntent.setData(new Uri.Builder().scheme("data").appendQueryParameter("text", title).build());
			       resultIntent.putExtra("title", title);
			       
			       resultIntent.putExtra("uid",uid);
			       
			       
			       //This ensures that navigating backwards from the Activity leads out of
			       //your app to the Home screen.
			       TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
			       //Adds the Intent that starts the Activity to the top of the stack
			       stackBuilder.addParentStack(ResultActivity.class);
			       stackBuilder.addNextIntent(resultIntent);
			       // The uid as request code keeps items with identical titles on a PendingIntent each.
			       PendingIntent resultPendingIntent =
			        stackBuilder.getPendingIntent(uid, PendingIntent.FLAG_UPDATE_CURRENT);


			       NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
			       // Priority is not read here: every item gets the launcher icon and default
			       // priority.
			       builder.setSmallIcon(R.drawable.ic_launcher)
			       		.setLargeIcon(BitmapFactory.decodeResource(res,R.drawable.ic_launcher))
			       		.setWhen(System.currentTimeMillis())
			       		.setAutoCancel(true)
			       		.setContentTitle(title)
						.setContentIntent(resultPendingIntent);
			       
			       Notification notification = builder.build();
			       // Assignment replaces the builder's flags, so only FLAG_NO_CLEAR remains.
			       notification.flags = Notification.FLAG_NO_CLEAR; 	 //Stops user from sweeping notif...
			       
			       rowId = rowId+1;
			       // Same row-plus-one id as MainActivity and MyReciever, so an existing
			       // notification for the row is replaced rather than duplicated.
			       nm.notify(rowId, notification);               
			       
			      }
			      
			        
			     	
	 		      while (mCursor.moveToNext());
			      
			      
			    }
			mCursor.close();
			havetododb.close();	 
		 
		 
		 // Finishes right away, so no screen is ever shown.
		 finish();
		
		  }
	}
