/*
 * R.dimen ids for the framework. They are ids, not sizes, and must be resolved through Resources
 * to get pixel values.
 */
package com.fw.basemodules;

/** Names of R.dimen used by the framework's classes. */
public final class DimenRes {
    public static final int ad_box_padding = R.dimen.ad_box_padding;
    public static final int ad_tag_size = R.dimen.ad_tag_size;
    public static final int full_screen_ad_card_img_width_total = R.dimen.full_screen_ad_card_img_width_total;
    public static final int margin_20 = R.dimen.margin_20;
    public static final int margin_24 = R.dimen.margin_24;
    public static final int margin_42 = R.dimen.margin_42;
    public static final int margin_52 = R.dimen.margin_52;
    public static final int margin_8 = R.dimen.margin_8;
}
