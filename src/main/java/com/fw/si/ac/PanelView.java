/*
 * Hosts a horizontal list of panels that can be dragged into a new order and switched on or off,
 * and saves that order. It inflates its layout, binds a PanelAdapter to the RecyclerView, and
 * attaches an ItemTouchHelper driven by a SwipeTouchCallback over the same adapter. It is also the
 * adapter's listener. A handle press starts a drag, and a finished drag or a checkbox toggle
 * writes the list into the "ps_od" preference on a background task. When that task finishes, it
 * restarts the service through Swipy.
 */
package com.fw.si.ac;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.res.R;
import com.fw.swipy.Swipy;
import com.fw.si.applock.SwipyPrefs;
import com.fw.si.eg.item.TabInfo;
import com.fw.swipy.touch.SwipeStateListener;
import com.fw.swipy.touch.SwipeTouchCallback;

import java.util.List;

public class PanelView extends FrameLayout implements SwipeStateListener {

    /**
     * Built in init; saveOrder reads its items list directly.
     */
    private PanelAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kept so onSwiped can start drags by hand.
     */
    private ItemTouchHelper itemTouchHelper;

    public PanelView(Context context) {
        super(context);
        init();
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this. addView must come before findViewById, because the RecyclerView
     * lives inside the inflated root.
     */
    private void init() {
        View root = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.swipy_ps_v, null);

        addView(root);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Passing this makes the view the adapter's SwipeStateListener.
        adapter = new PanelAdapter(getContext(), this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layout);

        // The callback works on the adapter, so drag moves reach onItemMove and onItemClear.
        SwipeTouchCallback swipeTouchCallback = new SwipeTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(swipeTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder) {
        // Begin dragging the touched item if dragging is enabled
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public final void onSwipeStart() {
        saveOrder();
    }

    @Override
    public final void onSwipeEnd() {
        saveOrder();
    }

    private void saveOrder() {
        // An empty list writes nothing and does not restart the service, so the saved order stays
        // as it was.
        if (adapter == null || adapter.getItemCount() <= 0)
            return;
        new OmAsyncTask() {

            @Override
            protected final Object doInBackground(Object... params) {
                List<TabInfo> items = adapter.items;

                SwipyPrefs swipyPrefs = SwipyPrefs.getInstance();
                if (items != null) {
                    // Entries are "type-selected" pairs joined by commas with no trailing comma,
                    // e.g. types 3 and 2 give "3-true,2-false".
                    StringBuilder builder = new StringBuilder();
                    // pos counts entries so that a comma is added only between them.
                    int pos = 0;
                    for (TabInfo item : items) {
                        builder.append(item.type);
                        builder.append("-");
                        builder.append(item.selected);
                        if (pos < items.size() - 1) {
                            builder.append(",");
                        }
                        pos++;
                    }
                    String order = builder.toString();
                    // apply writes the preference without blocking this worker.
                    swipyPrefs.prefs.edit().putString("ps_od", order).apply();
                }
                return null;
            }

            @Override
            protected final void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Runs after the background step, so the restarted service can read the order just
                // written.
                Swipy.getInstance().restartDfsService();
            }
        }.execute();

    }
}
