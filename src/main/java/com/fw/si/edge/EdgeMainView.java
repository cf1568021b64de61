/*
 * Builds its tab list once in the constructor from the stored display items, keeping only selected
 * ones that TabFactory turns into a tab. The pager is made in code with a generated id, and
 * PageAdapter serves pages from the same list. Page selection sets currentType and tells every
 * tab; a click on a page's left view goes to the egClickListener. Page indexes, type lookups and
 * the shared page count all follow the order of that list.
 */
package com.fw.si.edge;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fw.basemodules.ad.loader.callback.AdRequestCallback;
import com.fw.basemodules.proto.ItemListProto;
import com.fw.si.applock.SwipyPrefs;
import com.fw.si.edge.item.SlideTab;
import com.fw.si.edge.item.TabFactory;
import com.fw.si.eg.item.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The edge panel's pager: one page per tab the user has switched on (SwipyPrefs.getDisplayItems),
 * built by TabFactory. A tap on a page's empty left part closes the panel.
 */
public class EdgeMainView extends FrameLayout {

    public interface OnEgClickListener {
        void onEgClick();
    }

    /** Number of pages of the last panel built. */
    public static int pageCount;

    public PageAdapter pageAdapter;
    public ViewPager viewPager;
    public List<SlideTab> tabs = new ArrayList<>();
    public int currentType;
    /** Ad shown over the panel; none while null. */
    public AdRequestCallback adPanel;
    public Handler handler = new Handler(Looper.getMainLooper());
    public List<ItemListProto.ListItem> primaryItems = new ArrayList<>();
    public List<ItemListProto.ListItem> secondaryItems = new ArrayList<>();
    /**
     * Null until set; left-view clicks are ignored until then.
     */
    private OnEgClickListener egClickListener;

    /** After the panel has closed, the pager goes back to its first-shown page. */
    public Runnable showNextRunnable = new Runnable() {
        @Override
        public void run() {
            // Page 1 exists only with two or more tabs; with fewer the pager stays where it is.
            // False means no scroll animation.
            if (tabs.size() > 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    };

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Guards an empty list too, since notifyPageSelected calls this even with no tabs.
            if (position < 0 || position >= tabs.size()) {
                return;
            }
            currentType = tabs.get(position).getType();
            // Every tab hears the new position, then the selected tab alone gets onPageScrolled.
            for (SlideTab tab : tabs) {
                tab.onPageSelected(position);
            }
            tabs.get(position).onPageScrolled(position);
        }
    };

    public EdgeMainView(Context context) {
        this(context, null);
    }

    public EdgeMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A generated id gives the pager a unique id so it can take part in view state saving.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int position = 0;
        for (TabInfo info : SwipyPrefs.getInstance(context).getDisplayItems()) {
            // Positions count only kept tabs: with A selected, B not and C selected, A gets 0 and
            // C 1; a null from the factory also leaves no gap.
            if (info.selected) {
                SlideTab tab = TabFactory.createSlide(context, info, position);
                if (tab != null) {
                    tabs.add(tab);
                    position++;
                }
            }
        }
        // Set to the number of tabs this instance kept.
        pageCount = tabs.size();
    }

    public void setOnEgClickListener(OnEgClickListener listener) {
        this.egClickListener = listener;
    }

    /**
     * The panel shows no ad of its own: the code gives it no placement.
     */
    public void loadAd() {
    }

    public void animateIn() {
        ObjectAnimator.ofFloat(viewPager, "alpha", 0f, 1f).setDuration(200L).start();
    }

    /** Tells the tabs the panel is shown again, and the current page that it is selected. */
    public void notifyPageSelected() {
        for (SlideTab tab : tabs) {
            tab.onResume();
        }
        // Re-sends selection for the current page so currentType and the tabs catch up without a
        // page change.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
    }

    /** Page index of the tab of the given type, or -1. */
    public int indexOfPage(int type) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    public static int wrapIndex(int index, int count) {
        // Maps any int into 0..count-1, negatives too: -1 with count 3 gives (-1 % 3 + 3) % 3 = 2;
        // count 0 returns 0 rather than dividing by zero.
        return count == 0 ? 0 : (index % count + count) % count;
    }

    public class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A tab may return a view still attached elsewhere; it is detached first because a
            // view can have only one parent.
            View view = tabs.get(position).createView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            // The listener is set each time a page is created, so a recreated page gets one again.
            View left = tabs.get(position).getLeftView();
            if (left != null) {
                left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (egClickListener != null) {
                            egClickListener.onEgClick();
                        }
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key object, matching isViewFromObject's identity test.
            container.removeView((View) object);
        }
    }
}
