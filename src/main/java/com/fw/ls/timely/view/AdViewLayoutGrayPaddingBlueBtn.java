/*
 * Supplies the base ad layout with two listener objects and its spacing values, all read from
 * dimension resources. The left margin and left padding both come from one resource. The content
 * margin and content height come from the blue-button dimensions.
 */
package com.fw.ls.timely.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fw.ls.timely.Dimens;

public class AdViewLayoutGrayPaddingBlueBtn extends BaseAdViewLayout {

    public AdViewLayoutGrayPaddingBlueBtn(Context context) {
        super(context);
    }

    public AdViewLayoutGrayPaddingBlueBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public AdScrollView getMobileAdScrollView() {
        return new NotifyAdListener(context);
    }

    @Override
    public PopupCloseListener getMobileAdScrollViewAdMob() {
        return new NotifyCloseListener(context);
    }

    @Override
    public int getMarginLeft() {
        // Margin and padding read the same dimension, so changing that resource moves both at
        // once.
        return getResources().getDimensionPixelSize(Dimens.ad_margin_left_gray_padding_for_blue_btn);
    }

    @Override
    public int getPaddingLeft() {
        return getResources().getDimensionPixelSize(Dimens.ad_margin_left_gray_padding_for_blue_btn);
    }

    @Override
    protected int[] getAdContentMargin() {
        // The second and fourth entries both use the same top-margin dimension; the first and
        // third are zero.
        return new int[]{0, getResources().getDimensionPixelSize(Dimens.ad_layout_content_margin_top_blue_btn), 0,
                getResources().getDimensionPixelSize(Dimens.ad_layout_content_margin_top_blue_btn)};
    }

    @Override
    protected int getAdContentHeight() {
        return getResources().getDimensionPixelSize(Dimens.ad_header_height_blue_btn);
    }
}
