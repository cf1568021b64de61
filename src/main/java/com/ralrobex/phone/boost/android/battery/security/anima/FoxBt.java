/*
 * Shows the game-boosted apps in a grid with a guide card at the top, whose button puts a launcher
 * shortcut to FoxBtSC on the home screen. onCreate builds the card and puts it straight into the
 * grid's headerInfos list, which must happen before a plain adapter is set. onResume then queries
 * the boosted apps and sets a fresh adapter on every resume, closing the cursor it replaces. The
 * card's icon views and shortcutView are fields, so the click listener can fill them from a second
 * query and snapshot them as the shortcut icon.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.adapter.GameBoostAdapter;
import com.ralrobex.phone.boost.android.battery.security.traffic.GridViewWithHeaderAndFooter;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;
import com.fw.basemodules.event.EventMessage;

import de.greenrobot.event.EventBus;

public class FoxBt extends BaseActivity {
    /**
     * Grid that gets the guide card as a header in onCreate and the boosted-app adapter in
     * onResume.
     */
    private GridViewWithHeaderAndFooter gridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost);

		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.actionbar_back);
		this.getDelegate().getSupportActionBar().setTitle(getString(R.string.game_boost));
		gridView = (GridViewWithHeaderAndFooter) this.findViewById(R.id.game_list);
	    // Inflated with no parent, so the card carries no layout params of its own, which matters
	    // for the header check further down.
	    View item = LayoutInflater.from(this).inflate(R.layout.game_boost_shorcut_guide, null, false);

        // Kept in fields because the button's listener reads them later; icon1 to icon4 are the
        // four preview slots drawn into the shortcut icon.
        shortcutView = item.findViewById(R.id.shortcut);
        icon1 = (ImageView)item.findViewById(R.id.img1);
        icon2 = (ImageView)item.findViewById(R.id.img2);
        icon3 = (ImageView)item.findViewById(R.id.img3);
        icon4 = (ImageView)item.findViewById(R.id.img4);
		View root = item.findViewById(R.id.entry_item_root);
		AppUtils.setViewBackground(this, ContextCompat.getDrawable(this,R.drawable.game_boost_shortcut_guide_bg_border), root);

	    // The spacer views and the default entry icon are hidden, so only the guide image, text
	    // and button remain.
	    View cover = item.findViewById(R.id.blank_view);
	    cover.setVisibility(View.GONE);
	    cover = item.findViewById(R.id.blank_view2);
	    cover.setVisibility(View.GONE);
	    item.findViewById(R.id.default_func_entry_icon).setVisibility(View.GONE);


        View imageView = item.findViewById(R.id.image_layout);
		AppUtils.setViewBackground(this, ContextCompat.getDrawable(this,R.drawable.ic_game_boost_guide), imageView);

		TextView title = (TextView)item.findViewById(R.id.default_func_entry_title);
		title.setText(R.string.game_boost_shortcut_guide_title);
        TextView message = (TextView)item.findViewById(R.id.default_func_entry_summery);
		message.setText(R.string.game_boost_shortcut_guide_msg);

        TextView btn = (TextView) item.findViewById(R.id.open_function_btn);
	    btn.setText(R.string.create);
	    btn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public final void onClick(View v) {
                // Show the first four game icons in the shortcut preview
                Cursor cursor = com.ralrobex.phone.boost.android.battery.security.common.AppUtils.queryGameBoostedApps(FoxBt.this);
                // The preview slots are refreshed from the current list on each click; with no
                // rows they keep whatever they showed before.
                if(cursor != null && cursor.getCount() > 0) {
                    int index = 0;
                    while(cursor.moveToNext())
                    {
                        String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
                        Drawable icon = null;
                        // Only rows 0 to 3 load an icon; for later rows icon stays null and the
                        // switch matches no case, so the loop just walks the rest of the cursor.
                        // Example: six games fill icon1 to icon4 with the first four and skip the
                        // last two.
                        if(index <= 3) {
                            icon = AppUtils.getAppIcon(FoxBt.this, pkgName);
                        }
                        switch(index) {
                            case 0:
                                icon1.setImageDrawable(icon);
                                break;
                            case 1:
                                icon2.setImageDrawable(icon);
                                break;
                            case 2:
                                icon3.setImageDrawable(icon);
                                break;
                            case 3:
                                icon4.setImageDrawable(icon);
                                break;
                        }
                        index ++;
                    }
                }
                View view = shortcutView;
			    // The snapshot is copied with createBitmap before caching is switched off, because
			    // turning the drawing cache off destroys the bitmap that getDrawingCache returned.
			    view.setDrawingCacheEnabled(true);
			    view.buildDrawingCache();
			    Bitmap bitmap = view.getDrawingCache();
			    bitmap = Bitmap.createBitmap(bitmap);
			    view.setDrawingCacheEnabled(false);
                // The inner intent launches FoxBtSC; the outer one is the launcher's
                // INSTALL_SHORTCUT broadcast, carrying the name, the snapshot icon and that inner
                // intent.
                Context context = FoxBt.this.getApplicationContext();
			    Intent shortcut = new Intent();
                shortcut.setClass(context, FoxBtSC.class);
                shortcut.addCategory(Intent.CATEGORY_DEFAULT);
			    Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
			    intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.game_boost));
			    // With duplicate set to false, the launcher is asked not to add a second copy if
			    // this shortcut already exists.
			    intent.putExtra("duplicate", false);
			    intent.putExtra("name", context.getString(R.string.app_name));
			    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
			    context.sendBroadcast(intent);
		    }
	    });
        // Setting a listener, even a null one, marks the card clickable in Android, so taps on the
        // card itself are consumed there and do not reach the grid.
        item.setOnClickListener(null);
        // Add the guide as a header of the grid
        if (item != null)
        {
            // The header is added by hand here. An adapter that is already set but not wrapped has
            // no header support, so that case is refused. onResume is where the adapter gets set,
            // so on the first pass this is normally null.
            ListAdapter adapter = gridView.getAdapter();

            if (adapter != null)
            {
                if (!(adapter instanceof GridViewWithHeaderAndFooter.WrappedAdapter))
                {
                    throw new IllegalStateException("Cannot add header view to grid -- " +
                            "setAdapter has already been called.");
                }
            }

            ViewGroup.LayoutParams lp = item.getLayoutParams();
            GridViewWithHeaderAndFooter.ItemInfo itemInfo = new GridViewWithHeaderAndFooter.ItemInfo();
            // HeaderContainer is an inner class of the grid, so it is created through the grid
            // instance.
            GridViewWithHeaderAndFooter.HeaderContainer hvc = gridView.new HeaderContainer(gridView.getContext());

            // Since the card was inflated without a parent, lp is normally null here and the
            // container keeps its default size.
            if (lp != null)
            {
                item.setLayoutParams(new FrameLayout.LayoutParams(
                        lp.width, lp.height));
                hvc.setLayoutParams(new AbsListView.LayoutParams(
                        lp.width, lp.height));
            }
            hvc.addView(item);

            // now store the header info
            itemInfo.view = item;
            itemInfo.viewContainer = hvc;
            itemInfo.data = null;
            itemInfo.isSelectable = true;
            // Entries in headerInfos become the grid's headers; an adapter that is already wrapped
            // is told its data changed, so it picks up the new header.
            gridView.headerInfos.add(itemInfo);

            if (adapter != null)
            {
                ((GridViewWithHeaderAndFooter.WrappedAdapter) adapter).dataSetObservable.notifyChanged();
            }
        }


        // Only the presence of the from_notification extra is checked, not its value; when it is
        // there, an fb_mobile_search event goes out on the default EventBus.
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("from_notification") != null) {
            EventBus.getDefault().post(new EventMessage("fb_mobile_search"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the game picker shows the games just added.
        Cursor cursor = com.ralrobex.phone.boost.android.battery.security.common.AppUtils.queryGameBoostedApps(this);
        // A new cursor and adapter are made on every resume. The previous cursor is closed only
        // after the grid has switched to the new adapter, and not at all if the query returned the
        // same object.
        gridView.setAdapter(new GameBoostAdapter(this, cursor, "app"));
        if (boostedCursor != null && boostedCursor != cursor) {
            boostedCursor.close();
        }
        boostedCursor = cursor;
    }

    /**
     * Cursor behind the adapter currently on the grid, kept so the next onResume can close it.
     */
    private Cursor boostedCursor;
    View shortcutView;
    ImageView icon1;
    ImageView icon2;
    ImageView icon3;
    ImageView icon4;
}
