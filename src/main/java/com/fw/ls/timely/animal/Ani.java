package com.fw.ls.timely.animal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Ani extends Activity {
	public Intent targetIntent;
	public boolean resumed; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		targetIntent = i.getParcelableExtra("target_intent");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The first resume is the launch itself; only a later resume, after the user returns,
		// forwards targetIntent and closes this screen.
		if(!resumed) resumed = true;
		else {
			startActivity(targetIntent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		targetIntent = null;
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	};
}
