package com.fw.si.edge.item;

import com.fw.si.eg.item.TabInfo;
import android.content.Context;
import android.view.View;

/**
 * Base for edge panel pages. Subclasses inflate into view on first createView and return the
 * cached view afterwards. Type and title default to the TabInfo values.
 */
public abstract  class SlideTab {
    protected Context context;
    protected TabInfo info;
    protected View view;

    public SlideTab(Context context, TabInfo info) {
        this.context = context;
        this.info = info;
    }

    public abstract View createView();
    public abstract View getLeftView();
    public abstract boolean isScrollable();
    public abstract void release();

    public abstract void onResume();

    /**
     * Called when the edge panel closes.
     */
    public void onPause() {
    }
    public abstract void onPageSelected(int page);
    public abstract void onPageScrolled(int page);

    public int getType() {
        return info.type;
    }

    public String getTitle() {
        return info.title;
    }
}
