/*
 * A tile whose click opens an AppEditDialog over the saved favourites, with a limit of 9 for style
 * 1 and 10 otherwise. The byte constructor only selects style 2. A FeedbackCallback built with
 * this tile and the same package list receives the chosen packages.
 */
package com.fw.si.applock;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 弹出软件编辑对话框的操作
 */
public final class FavoriteAddTile extends BaseTile {

    public FavoriteAddTile(Context context) {
        super(context);
        this.context = context;
    }

    public FavoriteAddTile(Context context, byte b) {
        super(context, 2);
        this.context = context;
    }

    public AppEditDialog dialog; // 打开的AppEditDialog
    public Context context;
    public SwipyPrefs settings = SwipyPrefs.getInstance();

    @Override
    public final void onClick(View v) {
        // A new dialog is built only when none is open, so repeated taps don't stack dialogs.
        if (null == dialog || !dialog.isShowing()) {
            List<String> packages = settings.getFavorites();
            dialog = new AppEditDialog(context, packages, style == 1 ? 9 : 10);
            FeedbackCallback cb = new FeedbackCallback(this, packages);
            dialog.listener = cb;
            dialog.show();
        }
    }

    @Override
    public final Object getKey() {
        return "favorite_app_add";
    }

}
