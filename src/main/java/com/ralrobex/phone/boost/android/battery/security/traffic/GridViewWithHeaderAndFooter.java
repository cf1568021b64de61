/*
 * A GridView that can show full-width header rows above the adapter's items. setAdapter checks
 * headerInfos only once. If headers are present, it wraps the caller's adapter in WrappedAdapter,
 * which moves every real position down by one row of cells per header and answers the header cells
 * itself. Each header puts its ItemInfo's viewContainer in the first cell of its row and fills the
 * rest of the row with blank views. HeaderContainer is a frame that measures itself at the grid's
 * inner width, so that a view in one cell can span the row. If headerInfos is empty when
 * setAdapter runs, the plain adapter is set, and headers added later never appear.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose header views (headerInfos) each fill a whole row above the adapter's items.
 * Headers must be added before setAdapter, which then wraps the adapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Describes one header. view is its content, and viewContainer is what the grid shows; it must
     * be non-null because getView returns it and reads its height. data is what getItem returns
     * for the header cell, and isSelectable decides whether that cell is enabled.
     */
    public static class ItemInfo {
        public View view;
        public ViewGroup viewContainer;
        public Object data;
        public boolean isSelectable;
    }

    /** Holds one header view in the row's first cell, measured at the grid's full width. */
    public class HeaderContainer extends FrameLayout {
        public HeaderContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // For example, a grid measured at 1080 px with 16 px of padding on each side gives the
            // header an exact width of 1048 px, whatever width the cell offered.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    public List<ItemInfo> headerInfos = new ArrayList<>();

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(headerInfos.isEmpty() ? adapter : new WrappedAdapter(adapter));
    }

    /** Each header takes a row: its container, then empty cells up to the column count. */
    public class WrappedAdapter implements ListAdapter {
        public final DataSetObservable dataSetObservable = new DataSetObservable();
        private final ListAdapter adapter;

        WrappedAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int columns() {
            // getNumColumns returns AUTO_FIT (-1) before the grid has been laid out. Clamping to 1
            // keeps the divisions and modulos below defined.
            return Math.max(1, getNumColumns());
        }

        private int headerCells() {
            return headerInfos.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Example with 3 columns and 2 headers: headerCells is 6, positions 0 and 3 are header
            // cells, positions 1, 2, 4 and 5 are blanks, and position 6 maps to adapter item 0.
            if (position < headerCells()) {
                return position % columns() == 0 ? headerInfos.get(position / columns()).data : null;
            }
            return adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Header and blank cells all share id -1, so ids are not unique, and hasStableIds
            // reports false.
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                ItemInfo info = headerInfos.get(position / columns());
                if (position % columns() == 0) {
                    return info.viewContainer;
                }
                View blank = new View(getContext());
                // The blank copies the header's current height so the row keeps a consistent
                // height. Before the header has been laid out, getHeight is 0 and the blank gets
                // no minimum.
                blank.setMinimumHeight(info.viewContainer.getHeight());
                return blank;
            }
            return adapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps header and blank views out of view recycling. That way
            // the single viewContainer instance is never handed to an adapter position as
            // convertView.
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Header cells are not counted as a type because they use IGNORE_ITEM_VIEW_TYPE. With
            // no wrapped adapter, one type is reported.
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // This is false because blank cells are never enabled, which makes the grid ask
            // isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                // Only the first cell of a header row can be enabled, and only when its ItemInfo
                // is selectable; blanks always return false.
                return position % columns() == 0 && headerInfos.get(position / columns()).isSelectable;
            }
            return adapter.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The observer is registered both locally and on the wrapped adapter, so a change in
            // the real data reaches the grid directly.
            dataSetObservable.registerObserver(observer);
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }
    }
}
