/*
 * R.id view ids for the framework's ad layouts. Each id is useful only with the layouts that
 * declare it, since findViewById returns null otherwise. Names that also appear in
 * AppResources.ResourceIds read the same R field and hold equal ints.
 */
package com.fw.basemodules;

/** Names of R.id used by the framework's classes. */
public final class IdRes {
    public static final int ad_action = R.id.ad_action;
    public static final int ad_close = R.id.ad_close;
    public static final int ad_content = R.id.ad_content;
    public static final int ad_desc = R.id.ad_desc;
    public static final int ad_detail = R.id.ad_detail;
    public static final int ad_icon = R.id.ad_icon;
    public static final int ad_image = R.id.ad_image;
    public static final int ad_image1 = R.id.ad_image1;
    public static final int ad_image1_frame = R.id.ad_image1_frame;
    public static final int ad_image2 = R.id.ad_image2;
    public static final int ad_image2_frame = R.id.ad_image2_frame;
    public static final int ad_img = R.id.ad_img;
    public static final int ad_layout = R.id.ad_layout;
    public static final int ad_open = R.id.ad_open;
    public static final int ad_open_layout = R.id.ad_open_layout;
    public static final int ad_open_link = R.id.ad_open_link;
    public static final int ad_tag = R.id.ad_tag;
    /**
     * Although ColorIds.ad_tag_bg has the same name, that one is an R.color value and this one is
     * an R.id value, so the two ints are for different resource types and cannot be swapped.
     */
    public static final int ad_tag_bg = R.id.ad_tag_bg;
    public static final int ad_title = R.id.ad_title;
    public static final int background = R.id.background;
    public static final int card_bg = R.id.card_bg;
    public static final int card_bg_layout = R.id.card_bg_layout;
    public static final int click_track_view = R.id.click_track_view;
    public static final int footer_layout = R.id.footer_layout;
    public static final int header_layout = R.id.header_layout;
    public static final int image1 = R.id.image1;
    public static final int image2 = R.id.image2;
    public static final int image_bg = R.id.image_bg;
    public static final int image_layout = R.id.image_layout;
    public static final int open_layout = R.id.open_layout;
    /**
     * root and root_layout are separate ids. Looking a layout up by the one it does not declare
     * returns null.
     */
    public static final int root = R.id.root;
    public static final int root_layout = R.id.root_layout;
    public static final int summary = R.id.summary;
    public static final int title = R.id.title;
}
