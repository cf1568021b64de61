/*
 * Opens the calendar app at the current moment with a view intent on the CalendarContract time
 * URI. It then closes the swipe menu (mode 1) or the edge panel (any other mode). The toggle
 * methods do nothing.
 */
package com.fw.si.applock;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.fw.si.edge.EdgeManager;

public final class CalendarTool extends SwitchCommand {
	private int mode = 1;
	public CalendarTool(Context context, int mode) {
		super(context);
		this.mode = mode;
	}
	@Override
	public void setChecked(boolean checked) {
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public String getKey() {
		return "calendar";
	}

	@Override
	public void launch() {
		try {
			long startMillis = System.currentTimeMillis();
			// Appending "time" and the current milliseconds builds a URI that asks the calendar to
			// show today.
			Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
			builder.appendPath("time");
			ContentUris.appendId(builder, startMillis);
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// A failed start, such as no app handling the URI, is only logged, and the panel
			// closes anyway.
			e.printStackTrace();
		}
		
		if(mode == 1){
		    SwipeManager.getInstance().hideSwipeMenu();
		}else{
		    EdgeManager.getInstance(context).dismiss();
		}
	}
}
