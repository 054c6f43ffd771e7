/*
 * Collects a to-do entry, stores it with a chosen priority and posts a persistent notification for
 * it that opens ResultActivity. onCreate first runs the release-notes check in show, then wires
 * the text field and the three priority images. The priority handlers set the shared fields pri
 * and icon, which onClick reads when it stores the item and builds the notification. onClick
 * derives the notification id from the newest row id so ResultActivity can map it back to the row.
 */
package com.prinoto.havetodo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity 
{
	ImageView top;
	ImageView middle;
	ImageView bottom;
	/**
	 * Notification id for the last stored item: newest row id plus one, the same offset MyReciever
	 * and Update_Factory use, so ResultActivity subtracts one to find the row.
	 */
	int itemId = 0;
	/**
	 * Priority picked through the priority handlers, saved with the item and applied to the
	 * notification; it stays at default until the user picks another.
	 */
	int pri = NotificationCompat.PRIORITY_DEFAULT;
	/**
	 * Drawable matching pri: black for default, red for max, green for min; used for both the
	 * small and the large notification icon.
	 */
	int icon = R.drawable.black;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		// Runs before the layout is set; on a first run or a higher versionCode it starts
		// Update_Factory in a new task.
		show(getApplicationContext());
		setContentView(R.layout.activity_main);
		EditText editText = (EditText) findViewById(R.id.editText1);
		editText.setHint(getCoolHint());
		top = (ImageView) findViewById(R.id.top);
		middle = (ImageView) findViewById(R.id.prior);
		bottom = (ImageView) findViewById(R.id.bottom);


	}
	
	public void onClick(View view)
	{
		
		
		DBAdapter havetododb = new DBAdapter(getApplicationContext());
		havetododb.open();
		havetododb.close();
		TextView text = (TextView) findViewById(R.id.editText1);
		String copy = text.getText().toString(); 
		String lowercased = copy;
	
		
		// convert first char to lowercase
		try
		{
			// charAt(0) throws on empty input; the catch then leaves lowercased unchanged. The empty
			// case is rejected just below with a toast.
			lowercased = Character.toLowerCase(lowercased.charAt(0)) +
					(lowercased.length() > 1 ? lowercased.substring(1) : "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
			
       Context ctx = getApplicationContext();
       
       
       // Checks the raw text, so an empty entry is refused before anything is stored or posted.
       if (copy.equalsIgnoreCase("")) 
       {
    	   Toast.makeText(ctx,"Please enter a message!",
    			   Toast.LENGTH_LONG).show();
       }
       else
       {   
    	   String pass = text.getText().toString();
    	   
    	   //Store the item
		   havetododb.open();
		   havetododb.createItem(pass, pri);
		   // Read right after the insert, so it is the new item's row id when nothing else
		   // inserted in between; e.g. row 7 gives notification id 8.
		   itemId = (int) havetododb.getMaxID();
		   itemId = itemId+1;
		   havetododb.close();
    
       
       
       NotificationManager nm;
       
       nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
       
       Resources res = ctx.getResources();
       
       //Since we use these data in 2 spots...
       Intent resultIntent = new Intent(this, ResultActivity.class);
       
       // A scheme unique per call makes each result intent's data differ, so the PendingIntent
       // requested with code 0 and FLAG_UPDATE_CURRENT is not shared with, and does not overwrite
       // the extras of, an earlier item's notification.
       resultIntent.setData(new Uri.Builder().scheme("data" +
    		   System.currentTimeMillis()).appendQueryParameter("text", pass).build());
       resultIntent.putExtra("title", pass);
       resultIntent.putExtra("uid",itemId);
       
       
       
       
       //This ensures that navigating backwards from the Activity leads out of
       //your app to the Home screen.
       TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
       //Adds the Intent that starts the Activity to the top of the stack
       stackBuilder.addParentStack(ResultActivity.class);
       stackBuilder.addNextIntent(resultIntent);
       PendingIntent resultPendingIntent =
    		   stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
       
       
       NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
       builder.setSmallIcon(icon)
       		.setLargeIcon(BitmapFactory.decodeResource(res,icon))
       		.setTicker("Remember to "+lowercased)       		
       		.setWhen(System.currentTimeMillis())
       		.setAutoCancel(true)
       		.setContentTitle(text.getText().toString())
       		.setPriority(pri)
			.setContentIntent(resultPendingIntent);
       	
       
       Notification notification = builder.build();
       // Assigning replaces the flag bits the builder set, so the notification carries
       // FLAG_NO_CLEAR alone.
       notification.flags = Notification.FLAG_NO_CLEAR; 	 //Stops user from sweeping notif...
               
       // Posting under itemId lets ResultActivity cancel this exact notification through the uid
       // extra.
       nm.notify(itemId, notification);                   
       
       
       text.setText(null);
       finish();
       
         
     	}//else
       
		}//onClick

	 /**
	  * Toggles the two priority choices: hides them if shown; otherwise resets the selection to
	  * default and black before showing them.
	  */
	 public void priFactory(View v) 
	 {
		 if (top.getVisibility() == View.VISIBLE)
		 {
		 top.setVisibility(View.INVISIBLE);							
		 bottom.setVisibility(View.INVISIBLE);
		 
		 }
		 else		
		 {
			 middle.setImageResource(R.drawable.black);
			  pri = NotificationCompat.PRIORITY_DEFAULT;
			  icon = R.drawable.black;
		 top.setVisibility(View.VISIBLE);
		 bottom.setVisibility(View.VISIBLE);
		 }
	 }
	 
	 
	 
	 /**
	  * Picks max priority with the red icon and hides the choices; MyReciever maps PRIORITY_MAX
	  * back to red when reposting.
	  */
	 public void topFactory(View v)
	 {
		 middle.setImageResource(R.drawable.red);
		 pri = NotificationCompat.PRIORITY_MAX;
		 icon = R.drawable.red;
		 top.setVisibility(View.INVISIBLE);
		 bottom.setVisibility(View.INVISIBLE);
		 
	 }
	 
	 /**
	  * Picks min priority with the green icon and hides the choices.
	  */
	 public void bottomFactory(View v)
	 {
		 
		 middle.setImageResource(R.drawable.green);
		 pri = NotificationCompat.PRIORITY_MIN;
		 icon = R.drawable.green;
		 top.setVisibility(View.INVISIBLE);
		 bottom.setVisibility(View.INVISIBLE);
		 
	 }




	 //WHATS NEW!
	 public static void show(Context context) 
	 {
    	 //Initialize Variables
		 PackageInfo versionInfo = null;		 
		 PackageManager pm = context.getPackageManager();
		 ApplicationInfo ai = context.getApplicationInfo();
		 String AppName = ai.loadLabel(pm).toString();
		 
		 
        // Determine version with which release notes were last shown
		 String PREFS_VERSION_KEY = "lastversion";
		 
		 
        try 
        {
            // versionCode is compared with the stored string; a missing package or a non-numeric
            // stored value lands in the catch and is only logged.
            versionInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            
            // Last version
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            final String lastVersion = prefs.getString(PREFS_VERSION_KEY, null);

            SharedPreferences.Editor editor = prefs.edit();
            // No stored lastversion marks a first run, so the current code is also kept as
            // firstversion.
            if (lastVersion == null) 
            {
            	editor.putString("firstversion", String.valueOf(versionInfo.versionCode));
                editor.commit();
            }


            // Check if we need to show "what's new".
            if (lastVersion == null || versionInfo.versionCode > Integer.parseInt(lastVersion)) 
            {
            	
                // Commit to shared prefs.
                editor.putString(PREFS_VERSION_KEY, String.valueOf(versionInfo.versionCode));
                editor.commit();

                // Update_Factory reposts a notification for every stored item and then finishes;
                // NEW_TASK is needed because onCreate passes an application context.
                Intent intent = new Intent(context, Update_Factory.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Start the specified activity.
                context.startActivity(intent);
            }

        } 
        catch (Exception e) 
        {
            Log.v("WhatsNew", "Exception checking for release notes for [" + AppName + "]:" + e.getMessage(), e);
        }
        
        
    }
    

	public String getCoolHint()
	{
		String coolHint = "What do you have to do?";
		
		return coolHint;
		
	}

}
