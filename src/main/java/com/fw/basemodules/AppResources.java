/*
 * Groups of resource ids taken from R, so framework classes can refer to resources through one
 * class. Each value is copied when its nested class is initialized. A name that appears in more
 * than one group, or also in the top-level ColorIds, DimenRes, IdRes or LayoutRes classes, reads
 * the same R field and so holds the same int.
 */
package com.fw.basemodules;

/** Names of R's resources used by the framework's classes. */
public final class AppResources {
    /**
     * Holds an R.anim id, not a loaded animation; the animation still has to be loaded from
     * resources at run time.
     */
    public static final class AnimIds {
        public static final int shake_anim = R.anim.shake_anim;
    }

    /**
     * Holds R.color ids. A colour value comes from resolving the id through Resources or
     * ContextCompat, since the int here is not a colour itself.
     */
    public static final class ColorIds {
        public static final int white = R.color.white;
    }

    /**
     * Holds R.dimen ids, not sizes. The number in a margin_ name is part of the name, and the
     * actual size comes from resolving the id, for example with getDimensionPixelSize, for the
     * current screen density.
     */
    public static final class DimenIds {
        public static final int full_screen_ad_card_img_width_total = R.dimen.full_screen_ad_card_img_width_total;
        public static final int intst_ad_photo_margin_bottom = R.dimen.intst_ad_photo_margin_bottom;
        public static final int intst_ad_photo_padding = R.dimen.intst_ad_photo_padding;
        public static final int margin_12 = R.dimen.margin_12;
        public static final int margin_16 = R.dimen.margin_16;
        public static final int margin_24 = R.dimen.margin_24;
        public static final int margin_42 = R.dimen.margin_42;
        public static final int margin_48 = R.dimen.margin_48;
        public static final int margin_52 = R.dimen.margin_52;
    }

    /**
     * Holds R.drawable ids for the like and dislike hint images.
     */
    public static final class DrawableIds {
        public static final int ic_intst_ad_hint_dislike = R.drawable.ic_intst_ad_hint_dislike;
        public static final int ic_intst_ad_hint_like = R.drawable.ic_intst_ad_hint_like;
    }

    /**
     * Holds R.layout ids. ad_style_full_screen has numbered variants 2 to 7 and 11, with no 8 to
     * 10, and fu runs 1 to 8 plus fu_eg, so code that picks a variant by number must not assume a
     * continuous range.
     */
    public static final class LayoutIds {
        public static final int ad_style_cover = R.layout.ad_style_cover;
        public static final int ad_style_dialog_large_card = R.layout.ad_style_dialog_large_card;
        public static final int ad_style_dialog_large_card_green = R.layout.ad_style_dialog_large_card_green;
        public static final int ad_style_dialog_large_card_orange = R.layout.ad_style_dialog_large_card_orange;
        public static final int ad_style_fu1 = R.layout.ad_style_fu1;
        public static final int ad_style_fu2 = R.layout.ad_style_fu2;
        public static final int ad_style_fu3 = R.layout.ad_style_fu3;
        public static final int ad_style_fu4 = R.layout.ad_style_fu4;
        public static final int ad_style_fu5 = R.layout.ad_style_fu5;
        public static final int ad_style_fu6 = R.layout.ad_style_fu6;
        public static final int ad_style_fu7 = R.layout.ad_style_fu7;
        public static final int ad_style_fu8 = R.layout.ad_style_fu8;
        public static final int ad_style_fu_eg = R.layout.ad_style_fu_eg;
        public static final int ad_style_full_screen = R.layout.ad_style_full_screen;
        public static final int ad_style_full_screen_11 = R.layout.ad_style_full_screen_11;
        public static final int ad_style_full_screen_2 = R.layout.ad_style_full_screen_2;
        public static final int ad_style_full_screen_3 = R.layout.ad_style_full_screen_3;
        public static final int ad_style_full_screen_4 = R.layout.ad_style_full_screen_4;
        public static final int ad_style_full_screen_5 = R.layout.ad_style_full_screen_5;
        public static final int ad_style_full_screen_6 = R.layout.ad_style_full_screen_6;
        public static final int ad_style_full_screen_7 = R.layout.ad_style_full_screen_7;
        public static final int charge_status_ad = R.layout.charge_status_ad;
        public static final int intst_popup = R.layout.intst_popup;
        public static final int it_activity = R.layout.it_activity;
        public static final int it_dialog = R.layout.it_dialog;
        public static final int it_dialog_ph = R.layout.it_dialog_ph;
        public static final int layout_eg_failure = R.layout.layout_eg_failure;
        public static final int main_egg_layout = R.layout.main_egg_layout;
    }

    /**
     * Holds R.id view ids. findViewById finds a view only in an inflated layout that declares that
     * id and returns null otherwise, so each id works only with the layouts that contain it.
     */
    public static final class ResourceIds {
        public static final int ad_choices_container = R.id.ad_choices_container;
        public static final int ad_container = R.id.ad_container;
        public static final int ad_content = R.id.ad_content;
        public static final int ad_content_layout = R.id.ad_content_layout;
        public static final int ad_detail = R.id.ad_detail;
        public static final int ad_icon = R.id.ad_icon;
        public static final int ad_image = R.id.ad_image;
        public static final int ad_image1 = R.id.ad_image1;
        public static final int ad_image1_frame = R.id.ad_image1_frame;
        public static final int ad_image2 = R.id.ad_image2;
        public static final int ad_image2_frame = R.id.ad_image2_frame;
        public static final int ad_layout = R.id.ad_layout;
        public static final int ad_open = R.id.ad_open;
        public static final int ad_open_layout = R.id.ad_open_layout;
        public static final int ad_open_link = R.id.ad_open_link;
        public static final int ad_tag = R.id.ad_tag;
        public static final int ad_title = R.id.ad_title;
        public static final int background = R.id.background;
        public static final int card_bg = R.id.card_bg;
        public static final int card_bg_layout = R.id.card_bg_layout;
        public static final int charge_level = R.id.charge_level;
        public static final int charge_status = R.id.charge_status;
        public static final int click_track_view = R.id.click_track_view;
        public static final int close_button = R.id.close_button;
        public static final int cover = R.id.cover;
        public static final int dialog_layout = R.id.dialog_layout;
        public static final int dialog_layout_container = R.id.dialog_layout_container;
        public static final int egg_icon = R.id.egg_icon;
        public static final int egg_icon_static = R.id.egg_icon_static;
        public static final int egg_icon_static_container = R.id.egg_icon_static_container;
        public static final int footer_layout = R.id.footer_layout;
        public static final int foreground = R.id.foreground;
        public static final int header = R.id.header;
        public static final int header_layout = R.id.header_layout;
        public static final int hide_button = R.id.hide_button;
        public static final int image1 = R.id.image1;
        public static final int image2 = R.id.image2;
        public static final int image_bg = R.id.image_bg;
        public static final int image_layout = R.id.image_layout;
        public static final int img = R.id.img;
        public static final int img_hint_like = R.id.img_hint_like;
        public static final int ints_swp_ad = R.id.ints_swp_ad;
        public static final int ints_swp_photo = R.id.ints_swp_photo;
        public static final int more = R.id.more;
        public static final int open_layout = R.id.open_layout;
        public static final int root = R.id.root;
        public static final int root_layout = R.id.root_layout;
        public static final int summary = R.id.summary;
        public static final int title = R.id.title;
        public static final int whirl_ad_action = R.id.whirl_ad_action;
        public static final int whirl_ad_choice_container = R.id.whirl_ad_choice_container;
        public static final int whirl_ad_desc = R.id.whirl_ad_desc;
        public static final int whirl_ad_icon = R.id.whirl_ad_icon;
        public static final int whirl_ad_image = R.id.whirl_ad_image;
        public static final int whirl_ad_mediaview = R.id.whirl_ad_mediaview;
        public static final int whirl_ad_title = R.id.whirl_ad_title;
    }

    /**
     * Holds R.string ids. Context.getString resolves them in the device's current locale each time
     * it is called.
     */
    public static final class StringIds {
        public static final int app_name = R.string.app_name;
        public static final int charge_charging = R.string.charge_charging;
        public static final int charge_full = R.string.charge_full;
    }

    /**
     * Uses the same lowercase name as R.color's own nested class. Both it and ColorIds read from
     * R.color, but the egg colours are only here and white is only in ColorIds.
     */
    public static final class color {
        public static final int egg_blue = R.color.egg_blue;
        public static final int egg_green = R.color.egg_green;
        public static final int egg_purple_red = R.color.egg_purple_red;
        public static final int egg_yellow = R.color.egg_yellow;
    }

    /**
     * Uses the same lowercase name as R.drawable. These three entries match the top-level
     * DrawableIds class, and click_track_fg appears only here.
     */
    public static final class drawable {
        public static final int click_track_fg = R.drawable.click_track_fg;
        public static final int ic_andelion = R.drawable.ic_andelion;
        public static final int ic_bubble = R.drawable.ic_bubble;
        public static final int ic_yellow_balloon = R.drawable.ic_yellow_balloon;
    }

    public static final class styleable {
        /**
         * This is the same array object as R's, not a copy, so any write to an element also
         * changes what R.styleable holds.
         */
        public static final int[] RobotoTextView = R.styleable.RobotoTextView;
        /**
         * An index into RobotoTextView, used to read the typeface attribute from the TypedArray
         * that obtainStyledAttributes returns for that array.
         */
        public static final int RobotoTextView_typeface = R.styleable.RobotoTextView_typeface;
    }
}
