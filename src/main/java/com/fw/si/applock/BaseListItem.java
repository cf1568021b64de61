/*
 * The constructor stores the one command twice, as provider and as command; getKey and onClick
 * both go to provider. Title and icon are resolved from the subclass's resource ids on every call.
 */
package com.fw.si.applock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fw.res.R;

/**
 * A tools-grid tile backed by a SwitchCommand: its key, title and icon come from the command and
 * the subclass; a tap runs the command. type 1 is the swipe menu, any other the edge panel.
 */
public abstract class BaseListItem implements ToggleCommand {
    protected Context context;
    protected int type;
    protected SwitchCommand provider;
    /**
     * The same object as provider after construction.
     */
    protected SwitchCommand command;

    public BaseListItem(Context context, SwitchCommand command, int type) {
        this.context = context;
        this.provider = command;
        this.command = command;
        this.type = type;
    }

    protected abstract int getTitleRes();

    protected abstract int getIconRes();

    @Override
    public String getTitle() {
        // Resolved on each call, so a locale change shows up on the next read.
        return context.getString(getTitleRes());
    }

    @Override
    public Drawable getIcon() {
        return context.getResources().getDrawable(getIconRes());
    }

    /**
     * Tools are never deleted from the grid.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Object getKey() {
        return provider.getKey();
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored; the tap only reaches the command.
        provider.onClick();
    }

    /**
     * Shows the tile's icon and title in a grid cell.
     */
    public void bindView(View view) {
        ImageView icon = (ImageView) view.findViewById(R.id.image_icon);
        if (icon != null) {
            // Uses the resource id directly rather than getIcon, so overriding getIcon does not
            // change what bindView shows. Cells lacking either view are filled only partly.
            icon.setImageResource(getIconRes());
        }
        TextView title = (TextView) view.findViewById(R.id.app_name);
        if (title != null) {
            title.setText(getTitleRes());
        }
    }
}
