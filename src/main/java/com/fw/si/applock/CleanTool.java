/*
 * Clean tool. On launch it asks the Swipy host callback isAdReady, then closes the swipe menu or
 * the edge panel depending on mode. The toggle methods do nothing.
 */
package com.fw.si.applock;

import android.content.Context;

import com.fw.swipy.Swipy;
import com.fw.si.edge.EdgeManager;

public final class CleanTool extends SwitchCommand {
	private int mode = 1;
	public CleanTool(Context context, int mode) {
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
        return "clean";
    }
	
	@Override
	public void launch() {
		Swipy core = null;
		// Errors from getting Swipy or from calling the callback are printed, and the panel still
		// closes. A null contextHolder is skipped.
		try {
			core = Swipy.getInstance();
			Swipy.SwipyCallback callback = core.contextHolder;
			if (null != callback) {
				callback.isAdReady();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		if(mode == 1){
		    SwipeManager.getInstance().hideSwipeMenu();
		}else{
		    EdgeManager.getInstance(context).dismiss();
		}	    
	}
}
