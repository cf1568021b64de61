/*
 * Entry that opens the device's camera app. Its title and icon come from resources, with the icon
 * chosen by mode. A click looks up the camera package through ToggleRegistry, starts that
 * package's launch intent, closes the panel and logs a stats event. If there is no package or no
 * launch intent, it only logs an error when Logger is enabled, and the panel stays open.
 */
package com.fw.si.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.fw.res.R;
import com.fw.swipy.Swipy;
import com.fw.si.edge.EdgeManager;

public final class CameraTool implements AppInfo {
    private int mode = 1;
    protected Context context;
    
    public CameraTool(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }
    
    @Override
    public String getTitle() {
        return context.getString(R.string.swipy_item_camera);
    }

    @Override
    public Drawable getIcon() {
        // Mode 1 uses the tile_ pressed drawable; other modes use the eg_ variant.
        int d = (mode == 1) ? R.drawable.tile_camera_press : R.drawable.eg_tile_camera_press;
        return context.getResources().getDrawable(d);
    }

    @Override
    public Object getKey() {
        return "camera";
    }
    
    @Override
    public boolean isEnabled() {
        return false;
    }
    
	@Override
	public void onClick(View anchor) {
        Swipy.getInstance();
         String packageName = ToggleRegistry.findCameraPackage(context);
         Intent intent = null;
         // An empty or null package name means no camera app was found.
         if (!TextUtils.isEmpty(packageName)) {
             final PackageManager packageManager = context.getPackageManager();
             Intent cameraIntent = packageManager.getLaunchIntentForPackage(packageName);
             intent = cameraIntent;
             if (null != cameraIntent) {
                 // NEW_TASK is needed because the start comes from the stored context rather than
                 // an activity.
                 cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 context.startActivity(intent);
                 
                 if(mode == 1){
                     SwipeManager.getInstance().hideSwipeMenu();
                 }else{
                     EdgeManager.getInstance(context).dismiss();
                 }
                 
                 Integer.valueOf(1);
                 // The stats event is recorded only after the camera activity has been started.
                 StatsLogger.logSwitch("ds_ssc", "ds_sscc");
             } else {
                 if(Logger.enabled){
                     Logger.error("CameraContentItem", "error: getSystemCamera intent is null");
                 }
             }
         } else {
             if(Logger.enabled){
                 Logger.error("CameraContentItem", "error: getSystemCameraPackgeName is null");
             }
         }
	}
}
