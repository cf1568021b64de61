/*
 * R.layout ids for the framework's ad styles and sector tags. The ad_style entries here are a
 * different set from those in AppResources.LayoutIds.
 */
package com.fw.basemodules;

/** Names of R.layout used by the framework's classes. */
public final class LayoutRes {
    public static final int ad_sector_round_tag = R.layout.ad_sector_round_tag;
    public static final int ad_sector_tag = R.layout.ad_sector_tag;
    public static final int ad_style_big_image = R.layout.ad_style_big_image;
    public static final int ad_style_dialog_large_card = R.layout.ad_style_dialog_large_card;
    public static final int ad_style_dialog_large_card_green = R.layout.ad_style_dialog_large_card_green;
    /**
     * Here the full-screen variants run from 2 to 7, and there is no _11 entry, unlike in
     * AppResources.LayoutIds.
     */
    public static final int ad_style_full_screen = R.layout.ad_style_full_screen;
    public static final int ad_style_full_screen_2 = R.layout.ad_style_full_screen_2;
    public static final int ad_style_full_screen_3 = R.layout.ad_style_full_screen_3;
    public static final int ad_style_full_screen_4 = R.layout.ad_style_full_screen_4;
    public static final int ad_style_full_screen_5 = R.layout.ad_style_full_screen_5;
    public static final int ad_style_full_screen_6 = R.layout.ad_style_full_screen_6;
    public static final int ad_style_full_screen_7 = R.layout.ad_style_full_screen_7;
    public static final int ad_style_list_top = R.layout.ad_style_list_top;
}
