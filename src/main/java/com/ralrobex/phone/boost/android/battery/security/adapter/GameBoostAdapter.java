/*
 * Adapts a cursor of games to grid tiles. getItem moves the cursor to a row and returns its
 * package name, and getView relies on that move to read the same row's name. Positions past the
 * cursor rows return null, which getView turns into the add-game tile. The adapter never closes
 * the cursor, so its owner must.
 */
package com.ralrobex.phone.boost.android.battery.security.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.activity.LaunchGameActivity;
import com.ralrobex.phone.boost.android.battery.security.anima.BearSMg;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;

/**
 * Game grid over the game-boosted rows of the applist table. A tile opens its game through the
 * LaunchGameActivity splash. In "app" mode (the game boost screen) a last tile adds games; the
 * "desktop" mode (the shortcut popup) shows the games only.
 */
public class GameBoostAdapter extends BaseAdapter {
    private final Context context;
    private final Cursor cursor;
    private final boolean appMode;

    public GameBoostAdapter(Context context, Cursor cursor, String mode) {
        this.context = context;
        this.cursor = cursor;
        // Only the exact string app enables app mode; null or anything else gives desktop mode.
        this.appMode = "app".equals(mode);
    }

    private int gameCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public int getCount() {
        // Example: 3 game rows give 4 tiles in app mode, position 3 being the add tile, and 3
        // tiles in desktop mode. A null cursor gives 1 or 0.
        return gameCount() + (appMode ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (position >= gameCount()) {
            return null;
        }
        // Leaves the cursor on this row, which getView depends on.
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.game_boost_grid_item, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.game_item_icon);
        TextView name = (TextView) view.findViewById(R.id.game_item_name);
        // Must come before APP_NAME is read below, since this call positions the cursor.
        final String packageName = (String) getItem(position);
        if (packageName == null) {
            icon.setImageResource(R.drawable.ic_add_gray);
            name.setText(R.string.add_game);
            // Listeners are replaced on every bind because convertView may have been an add tile
            // or another game.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BearSMg.startGameBoost(context);
                }
            });
        } else {
            icon.setImageDrawable(AppUtils.getAppIcon(context, packageName));
            name.setText(cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME")));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Game taps go through the splash, with the package in extra pkg_name.
                    Intent intent = new Intent(context, LaunchGameActivity.class);
                    intent.putExtra("pkg_name", packageName);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }
}
