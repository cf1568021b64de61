/*
 * Presents one installed app, identified by package name, as a tappable entry. The title and icon
 * are fetched from the shared AppCache on first request and kept in fields. A click starts the
 * app's launch activity and then closes the surrounding panel, which one depending on launchType.
 */
package com.fw.si.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.fw.si.edge.EdgeManager;

public final class AppShortcutItem implements ToggleCommand {
    private Context context;
    private PackageManager packageManager;
    private String packageName;

    private AppCache iconLoader = AppCache.getInstance();
    protected Drawable icon;
    protected String label;
    /**
     * A value of 1 hides the swipe menu after a launch; any other value dismisses the EdgeManager
     * panel.
     */
    private int launchType = 1;
    
    public AppShortcutItem(Context context, String packageName, int launchType) {
        this.context = context;
        this.packageName = packageName;
        this.packageManager = context.getPackageManager();
        this.launchType = launchType;
    }

    /**
     * Returns app's name
     * 
     */
    @Override
    public String getTitle() {
        // The label is loaded lazily; if the cache returns null, the lookup is repeated on each
        // call.
        if (this.label == null) {
            label = iconLoader.getAppLabel(packageName);
        }
        return label;
    }

    /**
     * Returns app's icon
     * 
     */
    @Override
    public Drawable getIcon() {
        if (icon == null) {
            this.icon = iconLoader.getAppIcon(packageName);
        }
        return icon;
    }

    /**
     * Launch the corresponding activity
     */
    @Override
    public void onClick(View anchor) {
        Intent intent = new Intent();
        // getLaunchIntentForPackage returns null when the package has no launchable activity. In
        // that case nothing starts and the panel stays open.
        intent = this.packageManager.getLaunchIntentForPackage(packageName);
         if (intent != null) {
	         // NEW_TASK lets the activity start from a non-Activity context. CLEAR_TOP and
	         // RESET_TASK_IF_NEEDED bring an already running app's task back to its launch state.
	         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
	                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
            if(launchType == 1){
                SwipeManager.getInstance().hideSwipeMenu();
            }else{
                EdgeManager.getInstance(context).dismiss();
            }
         }		
    }

    @Override
    public boolean isEnabled() {
        // A shortcut has no on or off state, so it always reports disabled.
        return false;
    }

    @Override
    public Object getKey() {
        // The package name is the identity key for this entry.
        return packageName;
    }    
    
}
