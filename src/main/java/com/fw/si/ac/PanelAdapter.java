/*
 * Shows the stored panel tabs as a reorderable list with a drag handle and a checkbox per row. The
 * list is filled once from SwipyPrefs display items when the adapter is built. Pressing a handle
 * calls the listener's onSwiped so it can start a drag. A finished drag calls the listener's
 * onSwipeStart, and a checkbox toggle calls onSwipeEnd. When PanelView is the listener, it starts
 * the drag on onSwiped and saves the order on both the other calls. Moves, dismissals and
 * selection flags all change the shared items list directly.
 */
package com.fw.si.ac;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.res.R;
import com.fw.si.applock.SwipyPrefs;
import com.fw.si.eg.item.TabInfo;
import com.fw.swipy.touch.ItemTouchAdapter;
import com.fw.swipy.touch.ItemTouchViewHolder;
import com.fw.swipy.touch.SwipeStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the reorderable panel list.
 */
public final class PanelAdapter extends RecyclerView.Adapter
        implements ItemTouchAdapter {

    /*package*/ final List<TabInfo> items = new ArrayList<TabInfo>();
    /**
     * Used only to show the toast when the last selected panel can't be unchecked.
     */
    Context context;

    /**
     * May be null; every callback checks it before use.
     */
    final SwipeStateListener listener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.swipy_ps_v_item, parent, false);
        // Each holder gets the same listener.
        return new PanelItemHolder(root, listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PanelItemHolder itemHolder = (PanelItemHolder) holder;

        final TabInfo info = items.get(position);
        // Bindings come from the TabInfo at this position, so after a move the row shows whatever
        // entry now sits there.
        itemHolder.nameView.setText(info.title);
        itemHolder.previewView.setImageResource(info.iconRes);
        itemHolder.checkBox.setChecked(info.selected);
        // Returns false, so the touch is not consumed and the checkbox and row still get their own
        // events. Only ACTION_DOWN asks the listener to start a drag.
        itemHolder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onSwiped(itemHolder);
                    }
                }
                return false;
            }
        });
        itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this item is selected, count becomes the number of selected items;
                // otherwise it stays the list size. Example: 3 items with only this one selected
                // gives 3 - 2 = 1, so the uncheck is refused. With a one-item list, count is 1 and
                // the toggle is refused either way.
                int count = items.size();
                if (info.selected) {
                    for (TabInfo item : items) {
                        if (!item.selected) count--;
                    }
                }
                if (count >= 2) {
                    // Changes the shared TabInfo, so the next saved order carries the new flag.
                    info.selected = !info.selected;
                    if (listener != null) {
                        listener.onSwipeEnd();
                    }
                } else {
                    // The CheckBox has already toggled itself on click, so it is forced back to
                    // checked to match info.selected.
                    itemHolder.checkBox.setChecked(true);
                    Toast.makeText(context, R.string.select_one_panel_at_least, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public PanelAdapter(Context context, SwipeStateListener listener) {
        this.context = context;
        this.listener = listener;
        final SwipyPrefs swipyPrefs = SwipyPrefs.getInstance();
        items.addAll(swipyPrefs.getDisplayItems());
    }

    @Override
    public final void onItemDismiss(int position) {
        // Keeps the adapter in step with the list; the listener is not told, so nothing is saved
        // here.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public final boolean onItemMove(int fromPosition, int toPosition) {
        // Exchanges the two entries instead of removing and reinserting. A drag across
        // neighbouring positions gives the same order either way.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public final void onItemClear() {
        // Fires when the touch helper clears a dragged row, so a completed drag leads to the order
        // being saved.
        if (listener != null) {
            listener.onSwipeStart();
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }


    /**
     * Looks up the row's views once and gives drag feedback: a grey highlight and a 50 ms
     * vibration when picked up, then a cleared background when let go.
     */
    public static final class PanelItemHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        public final TextView nameView;
        public final View handleView;
        public final CheckBox checkBox;
        public final ImageView previewView;
        /**
         * Stored, but not used by the methods shown.
         */
        private final SwipeStateListener listener;

        public PanelItemHolder(View itemView, SwipeStateListener listener) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            handleView = itemView.findViewById(R.id.handle);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            previewView = (ImageView) itemView.findViewById(R.id.preview);
            this.listener = listener;
        }

        @Override
        public final void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
            try {
                // Any failure, such as a missing vibrator service, is caught and printed so the
                // highlight still takes effect.
                Vibrator vibrator = (Vibrator) nameView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onItemClear() {
            // Colour 0 is fully transparent, which removes the grey set in onItemSelected.
            itemView.setBackgroundColor(0);
        }

    }

}
