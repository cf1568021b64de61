/*
 * A dialog that lists launcher apps in a grid and lets the user pick up to maxCount of them. Apps
 * whose packages were passed in start selected and come first, each group sorted by
 * NameComparator. A tap toggles an item, keeps selectedPackages and the adapter's limit flag in
 * step, and updates the count in the title. OK dismisses, hands selectedPackages to listener and
 * posts a GridChangedEvent. Cancel only dismisses. Every dismiss offers the icon loader its stop
 * task. A static showing flag lets focus loss hide the swipe menu while a dialog is open.
 */
package com.fw.si.applock;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.res.R;
import com.fw.si.edge.GridChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presents a dialog with apps as grids and allows the user to pick from it.
 */
public final class AppEditDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<String> installedPackages = null;
    private AppListAdapter appAdapter;
    private GridView gridView;
    private TextView cancelView;
    private TextView okView;
    private Context context;
    private TextView titleView;

    /** The currently selected package names. */
    private List<String> selectedPackages = new ArrayList<String>();
    // 分离已选中和未选中的items
    private List<ShortcutItem> selectedItems = new ArrayList<ShortcutItem>();
    /**
     * Filled only in loadAppItems and then appended after the selected items.
     */
    private List<ShortcutItem> unselectedItems = new ArrayList<ShortcutItem>();
    /**
     * Always replaced by the constructor argument.
     */
    private int maxCount = 9;

    /**
     * Set by the caller after construction; onClick skips it when it is null.
     */
    ListCallback listener;

    /**
     * Static, so it is shared by all instances of the dialog.
     */
    private static boolean showing = false;

    public AppEditDialog(final Context ctx, List<String> packages, int maxCount) {
        super(ctx, R.style.AppLockDialogStyle);
        setContentView(R.layout.swipy_edit_app_dialog);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        // 设置宽度
        int widthSize = metrics.widthPixels * 9 / 10;
        // Example: a 1080 px wide display gives 1080 * 9 / 10 = 972 px.
        params.width = widthSize;
        // Uses TYPE_APPLICATION_OVERLAY from Android O, where toast windows time out, TYPE_TOAST on
        // Android M and N and TYPE_PHONE before that.
        getWindow().setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE);
        this.maxCount = maxCount;
        // init selected packages.
        selectedPackages.addAll(packages);
        // context and selectedPackages must be set before loadAppItems runs.
        context = ctx;
        gridView = (GridView) findViewById(R.id.edit_app_gridview);
        gridView.setOnItemClickListener(this);
        appAdapter = new AppListAdapter(context, loadAppItems());
        gridView.setAdapter(appAdapter);

        titleView = (TextView) findViewById(R.id.edit_app_dialog_title);
        cancelView = (TextView) findViewById(R.id.edit_app_dialog_cancle);
        okView = (TextView) findViewById(R.id.edit_app_dialog_ok);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        // init title text
        titleView.setText(String.format(context.getString(R.string.edit_app_title),
                selectedPackages.size(), this.maxCount));
        // init ok text
        okView.setText(R.string.edit_app_ok);
        // init cancel text
        cancelView.setText(R.string.edit_app_cancel);
    }

    @Override
    public final void show() {
        super.show();
        // Set after super.show(), so focus changes during showing still see the old value.
        showing = true;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        showing = false;
        // Offering stopTask through the same queue as the load tasks ends icon loading together
        // with the dialog.
        final AppIconLoader loader = appAdapter.iconLoader;
        loader.taskQueue.offer(loader.stopTask);
    }

    /**
     * Builds items for the launcher apps, selected ones first.
     */
    private List<ShortcutItem> loadAppItems() {
        // Only launcher apps are listed. A passed-in package that is not installed gets no item
        // but still counts in selectedPackages toward maxCount.
        installedPackages = AppQueries.getLauncherPackages(context);
        SwipeManager.getInstance();
        AppCache cache = AppCache.getInstance();
        ShortcutItem shortcutItem;
        for (int i = 0; i < installedPackages.size(); i++) {
            String pkg = installedPackages.get(i);
            shortcutItem = new ShortcutItem(pkg, cache.getAppLabel(pkg));
            if (selectedPackages.contains(pkg)) {
                shortcutItem.selected = true;
                selectedItems.add(shortcutItem);
            } else {
                // Inserting at 0 reverses discovery order, but sortItems reorders both lists
                // anyway.
                unselectedItems.add(0, shortcutItem);
            }
        }
        sortItems(selectedItems);
        sortItems(unselectedItems);
        // selectedItems becomes the full grid list, selected first; the two parts are sorted
        // separately and not together.
        selectedItems.addAll(unselectedItems);
        return selectedItems;
    }

    /**
     * Sort application with app name.
     * @param list collection to sort.
     */
    private void sortItems(List<ShortcutItem> list) {
        Collections.sort(list, new NameComparator(this));
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        // Cancel drops all toggles: the listener is not called and nothing is posted.
        if (id == R.id.edit_app_dialog_cancle) {
            dismiss();
        } else if (id == R.id.edit_app_dialog_ok) {
            // Dismisses before notifying, so the listener and event subscribers run with the
            // dialog already closed.
            dismiss();
            if (null != listener) {
                listener.onResult(selectedPackages);
            }
            de.greenrobot.event.EventBus.getDefault().post(new GridChangedEvent(null));
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ShortcutItem item = (ShortcutItem) appAdapter.getItem(position);
        final boolean toSelect = !item.selected;
        // The limit applies only to selecting; deselecting is always allowed. Example: with
        // maxCount 9 and 9 selected, tapping an unselected app shows the toast and changes
        // nothing.
        if (toSelect && selectedPackages.size() >= maxCount) {
            String msg = getContext().getResources().getString(R.string.swipe_edit_app_dialog_limit, maxCount);
            Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            t.show();
            return;
        }
        item.selected = toSelect;
        // A view without a holder falls back to a full refresh; otherwise only the badge is
        // updated right away.
        final IconViewHolder holder = (IconViewHolder) view.getTag();
        if (holder == null) {
            appAdapter.notifyDataSetChanged();
        } else {
            holder.badge.setSelected(item.selected);
        }
        if (item.selected) {
            // The list holds item.title, the same field AppListAdapter uses as the package name.
            selectedPackages.add(item.title);
        } else {
            selectedPackages.remove(item.title);
        }
        // When true, the adapter disables badges of unselected items; dropping back below the
        // limit enables them again.
        appAdapter.checkLimitReached = selectedPackages.size() >= maxCount;
        appAdapter.notifyDataSetChanged();
        // update title view text
        titleView.setText(Html.fromHtml(String.format(context.getString(R.string.edit_app_title),
                selectedPackages.size(), maxCount)));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only while a dialog is showing: losing focus then hides the swipe menu.
        if (!hasFocus && showing) {
            final SwipeManager swipeManager = SwipeManager.getInstance();
            swipeManager.hideSwipeMenu();
        }
    }
}
