/*
 * Draws a row of dot views that follows a ViewPager. setNum must be called before setViewPager,
 * because setViewPager inflates pageCount dots (default 1) only once. When a page is selected, one
 * dot is marked selected after a 50 ms delay.
 */
package com.fw.si.edge;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fw.swipy.R;

public class PageIndicatorView extends LinearLayout{

	public PageIndicatorView(Context context) {
		super(context);
		this.context = context;
	}
	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private int pageCount = 1;
	
	public void setViewPager(ViewPager view){
		Context context = getContext();
		LayoutInflater inflater = (LayoutInflater) 
	    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (int i = 0; i < pageCount; i++) {
			View v = inflater.inflate(R.layout.swipy_eg_dot_layout, null, false);;
			
			addView(v);
		}
		this.viewPager = view;
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
	        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

	        @Override
	        public void onPageSelected(final int position) {
	        	// new Handler() binds to the calling thread's Looper, which for ViewPager
	        	// callbacks is the main thread.
	        	new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The selected position goes through EdgeMainView.wrapIndex with pageCount + 2
					// before it is passed to setActiveItem.
					setActiveItem(EdgeMainView.wrapIndex(position, pageCount+2));
				}
			}, 50);
	        }

	        @Override
	        public void onPageScrollStateChanged(int state) {}
		});
		
	}
	
	public void setActiveItem(int pos){
		int len = getChildCount();
		for (int i = 0; i < len; i++) {
			View child = getChildAt(i);
			// Dot i is selected when i equals pos - 1, so pos 1 marks the first dot. A pos of 0 or
			// above the child count clears every dot.
			boolean on = i == (pos-1);
			child.findViewById(R.id.imageview).setSelected(on);
		}
	}
	
	public void setNum(int num){
		pageCount = num;
	}
	
    private Context context;
    private ViewPager viewPager;

}
