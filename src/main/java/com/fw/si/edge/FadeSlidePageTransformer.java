/*
 * Transforms the edge ViewPager's pages so the outgoing page fades in place while an incoming page
 * stays hidden until it is at most half a width away. Pages more than one width off centre are
 * hidden.
 */
package com.fw.si.edge;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class FadeSlidePageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        float alpha = 0;
        // position is the page's offset in page widths: 0 is centred, -1 is fully left, and 1 is
        // fully right.
        if (position < -1 || position > 1) {
            alpha = 0;
            view.setAlpha(alpha);
            view.setVisibility(View.GONE);
        } else if (position <= 0) {
            // A translationX of width times -position cancels the slide, so the page fades without
            // moving. At -0.25 with a width of 1000, alpha is 0.75 and translationX is 250.
            alpha = 1 + position;
            view.setAlpha(alpha);
            view.setVisibility(alpha != 0 ? View.VISIBLE : View.GONE);
            view.setTranslationX(pageWidth * -position);
        } else if (position > 0.5 && position <= 1) {
            alpha = 0;
            view.setAlpha(alpha);
            view.setVisibility(View.GONE);
            view.setTranslationX(pageWidth * -position);
        } else if (position > 0.3 && position <= 0.5) {
            alpha = 1;
            view.setAlpha(alpha);
            view.setVisibility(View.VISIBLE);
            // Adds the offset a second time, so a page at 0.4 with a width of 1000 is drawn at 800
            // px rather than 400.
            view.setTranslationX(pageWidth * position);
        } else if(position <= 0.3){
            alpha = 1;
            view.setAlpha(alpha);
            view.setVisibility(View.VISIBLE);
            view.setTranslationX(pageWidth * position);
        }
    }

}
