/*
 * Shows the reminder text for a tapped notification and lets the user mark it done or put it off.
 * onCreate rewrites the title extra into a question; the done handler deletes row uid minus one
 * and cancels notification uid, undoing the id offset the posting code applied.
 */
package com.prinoto.havetodo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class ResultActivity extends Activity 
{
	TextView text;
	Button yes;
	Button no;
	Button ok;
	String title = null;
	int uid = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		
		
		text = (TextView)findViewById(R.id.textView1); 
		yes = (Button) findViewById(R.id.button1);
		no = (Button) findViewById(R.id.button2);
		ok = (Button) findViewById(R.id.button3);
		
		
		Uri data = getIntent().getData();
		
		String text2 = data.getQueryParameter("text"); 
		
		title = getIntent().getStringExtra("title"); 
		uid = getIntent().getIntExtra("uid", 0); 
		
		
		// Example: "Call my mom!" becomes "call your mom", shown as "Did you call your mom yet?";
		// an empty title throws at charAt and skips all three rewrites.
		title = title.trim();
		
		
		// convert first char to lowercase
		try
		{
			title = Character.toLowerCase(title.charAt(0)) +
					(title.length() > 1 ? title.substring(1) : "");
			
			//convert my to your
			title = title.replaceAll("\\bmy\\b", "your");
			title = title.replaceAll("[-+.^:,!?;]","");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		
		
		text.setText("Did you "+title+" yet?");
		
	}
	
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Finishing on stop keeps no stale question around once the screen is left.
		finish();
	}


	public void christopherwalken(View v) 
	{
		String[] REWARD={"Great job!", "Awesome", "Success","You did it!", "Keep it up"};
		
		
		Random random = new Random();
		// The bound is the array length, so any of the five messages can be picked.
		int ranNum = random.nextInt(REWARD.length);
		
		
		Toast.makeText(getApplicationContext(), REWARD[ranNum], 
				Toast.LENGTH_SHORT).show();
		
	      
		DBAdapter havetododb = new DBAdapter(getApplicationContext());
		int delID = uid-1;
		havetododb.open();

		havetododb.deleteItem(delID);
		havetododb.close();
	      
		
		
		CancelNotification(getApplicationContext(), uid);
		
		finish();
		
	}
	
	public void ok(View v)
	{
		finish();
		
	}
	
	
	
	/**
	 * Keeps the item and its notification, only swapping the yes and no buttons for ok.
	 */
	public void grimass(View v)
	{
		text.setText("Make sure you "+title+" soon!");
		yes.setVisibility(View.GONE);
		no.setVisibility(View.GONE);
		ok.setVisibility(View.VISIBLE);
		
		
	}

	
	public static void CancelNotification(Context ctx, int notifyId) 
	{
	    NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	    nMgr.cancel(notifyId);
	}//CancelNotification

}
