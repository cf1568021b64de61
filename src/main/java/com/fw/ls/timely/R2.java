/*
 * Every constant here takes the value of the same-named field in R, so code written against R2
 * resolves to the very same resources at run time. The class holds no logic: to reach a new
 * resource through R2, add a line in the nested class for its resource type. Because each
 * initializer names an R field, renaming or removing that resource in R stops this file from
 * compiling, so a stale entry is caught before it can reach run time.
 */
package com.fw.ls.timely;

/**
 * Second name for R's inner classes: each entry is the R value of the same name.
 */
public final class R2 {
    /**
     * Dimension ids, not sizes: resolve them through Resources, for example getDimensionPixelSize,
     * to get pixels scaled for the device. The two slid_unlock entries are separate resources, so
     * changing one leaves the other as it was.
     */
    public static final class dimen {
        public static final int charge_progress_introduction_margin_left = R.dimen.charge_progress_introduction_margin_left;
        public static final int charge_progress_introduction_marign_bottom = R.dimen.charge_progress_introduction_marign_bottom;
        public static final int charging_wave_peek_height = R.dimen.charging_wave_peek_height;
        public static final int clock_max_am_pm_width = R.dimen.clock_max_am_pm_width;
        public static final int date_size = R.dimen.date_size;
        public static final int default_clock_text_size = R.dimen.default_clock_text_size;
        public static final int slid_unlock_height = R.dimen.slid_unlock_height;
        public static final int slid_unlock_height_style2 = R.dimen.slid_unlock_height_style2;
    }
    /**
     * Drawable ids for setImageResource, setBackgroundResource or Resources.getDrawable; each
     * entry is only an int until one of those calls loads it.
     */
    public static final class drawable {
        public static final int background_oval = R.drawable.background_oval;
        public static final int background_oval_continuous = R.drawable.background_oval_continuous;
        public static final int background_oval_trickle = R.drawable.background_oval_trickle;
        public static final int ic_charging_stage_bg = R.drawable.ic_charging_stage_bg;
        public static final int ic_charging_stage_bg_light = R.drawable.ic_charging_stage_bg_light;
        public static final int icon_continuation_white = R.drawable.icon_continuation_white;
        public static final int icon_speed_white = R.drawable.icon_speed_white;
        public static final int icon_trickle_white = R.drawable.icon_trickle_white;
    }
    /**
     * A fraction id is read with Resources.getFraction(id, base, pbase), which scales the stored
     * value by base or pbase depending on how the value is written, so the result depends on the
     * numbers the caller passes.
     */
    public static final class fraction {
        public static final int digital_clock_view_height_position_factor = R.fraction.digital_clock_view_height_position_factor;
    }
    /**
     * View ids for findViewById. An id finds a view only inside a hierarchy that declares it; in
     * any other layout the lookup returns null, so each id must be matched to its layout. When two
     * views in one tree share an id, findViewById returns the first one it finds.
     */
    public static final class id {
        public static final int app_icon = R.id.app_icon;
        public static final int app_name = R.id.app_name;
        public static final int app_suggestions_layout = R.id.app_suggestions_layout;
        public static final int app_suggestions_list = R.id.app_suggestions_list;
        public static final int app_suggestions_title = R.id.app_suggestions_title;
        public static final int appname = R.id.appname;
        public static final int arrow = R.id.arrow;
        public static final int btn_apply = R.id.btn_apply;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int change_themes_button = R.id.change_themes_button;
        public static final int charge_continuous_layout = R.id.charge_continuous_layout;
        public static final int charge_introduction_arrow = R.id.charge_introduction_arrow;
        public static final int charge_introduction_icon = R.id.charge_introduction_icon;
        public static final int charge_introduction_layout = R.id.charge_introduction_layout;
        public static final int charge_introduction_layout_parent = R.id.charge_introduction_layout_parent;
        public static final int charge_introduction_text = R.id.charge_introduction_text;
        public static final int charge_speed_layout = R.id.charge_speed_layout;
        public static final int charge_trickle_layout = R.id.charge_trickle_layout;
        public static final int date = R.id.date;
        public static final int disable_button = R.id.disable_button;
        public static final int divider = R.id.divider;
        public static final int ic_continuous = R.id.ic_continuous;
        public static final int ic_speed = R.id.ic_speed;
        public static final int ic_trickle = R.id.ic_trickle;
        public static final int icon = R.id.icon;
        public static final int img_bg = R.id.img_bg;
        public static final int mobile_charging_progress = R.id.mobile_charging_progress;
        public static final int mobile_charging_progress_content = R.id.mobile_charging_progress_content;
        public static final int name = R.id.name;
        public static final int power = R.id.power;
        public static final int power_by = R.id.power_by;
        public static final int root_layout = R.id.root_layout;
        public static final int root_view = R.id.root_view;
        public static final int search_box = R.id.search_box;
        public static final int search_result = R.id.search_result;
        public static final int search_result_layout = R.id.search_result_layout;
        public static final int switch_menu = R.id.switch_menu;
        public static final int theme1 = R.id.theme1;
        public static final int theme2 = R.id.theme2;
        public static final int theme3 = R.id.theme3;
        public static final int theme4 = R.id.theme4;
        public static final int theme5 = R.id.theme5;
        public static final int themes_horizontal_scrollview = R.id.themes_horizontal_scrollview;
        public static final int time = R.id.time;
        public static final int wave_charging_bg_view = R.id.wave_charging_bg_view;
    }
    /**
     * Layout ids for LayoutInflater.inflate or setContentView; each inflation builds a fresh view
     * tree, so views must be looked up by id in the tree that was just inflated.
     */
    public static final class layout {
        public static final int app_item = R.layout.app_item;
        public static final int app_item3 = R.layout.app_item3;
        public static final int apps_list_item = R.layout.apps_list_item;
        public static final int apps_list_item3 = R.layout.apps_list_item3;
        public static final int charging_stage = R.layout.charging_stage;
        public static final int fragment_theme_select = R.layout.fragment_theme_select;
        public static final int lockscreen_layout_default = R.layout.lockscreen_layout_default;
        public static final int lockscreen_layout_default2 = R.layout.lockscreen_layout_default2;
        public static final int mobile_charging_header = R.layout.mobile_charging_header;
        public static final int mobile_charging_header_old = R.layout.mobile_charging_header_old;
        public static final int mobile_charging_introduction = R.layout.mobile_charging_introduction;
        public static final int mobile_charging_slide_unlock = R.layout.mobile_charging_slide_unlock;
        public static final int search_layout = R.layout.search_layout;
        public static final int search_layout3 = R.layout.search_layout3;
        public static final int speed_charge_switch_popupwindow = R.layout.speed_charge_switch_popupwindow;
        public static final int timely_speed_charge_switch_popupwindow = R.layout.timely_speed_charge_switch_popupwindow;
        public static final int wave_background_layout = R.layout.wave_background_layout;
    }
    /**
     * String ids for Context.getString or TextView.setText(int); the text is resolved for the
     * current locale when that call runs, not when this class loads.
     */
    public static final class string {
        public static final int charge_continuous_introduction_descprtion = R.string.charge_continuous_introduction_descprtion;
        public static final int charge_speed_introduction_descprtion = R.string.charge_speed_introduction_descprtion;
        public static final int charge_trickle_introduction_descprtion = R.string.charge_trickle_introduction_descprtion;
        public static final int disable = R.string.disable;
        public static final int power_by = R.string.power_by;
        public static final int theme_pack_dark_name = R.string.theme_pack_dark_name;
        public static final int theme_pack_magic_name = R.string.theme_pack_magic_name;
        public static final int theme_pack_nature_name = R.string.theme_pack_nature_name;
        public static final int theme_pack_passion_name = R.string.theme_pack_passion_name;
        public static final int theme_pack_planet_name = R.string.theme_pack_planet_name;
        public static final int theme_pack_starter_name = R.string.theme_pack_starter_name;
    }
    /**
     * Styleable entries come in groups: an int[] of attribute ids that is passed to
     * obtainStyledAttributes, followed by int indexes into the TypedArray that call returns. For
     * example, TimelyDigitalClock_showDate must index the TypedArray built from
     * TimelyDigitalClock; using it with another group's array reads the wrong attribute.
     */
    public static final class styleable {
        /**
         * The assignment shares R's array object rather than copying it, so any write to an
         * element here also changes R.styleable.LockScreen_PopMenu.
         */
        public static final int[] LockScreen_PopMenu = R.styleable.LockScreen_PopMenu;
        /**
         * Index within the LockScreen_PopMenu TypedArray; ShowDisable below is another index into
         * the same array.
         */
        public static final int LockScreen_PopMenu_ShowChangeTheme = R.styleable.LockScreen_PopMenu_ShowChangeTheme;
        public static final int LockScreen_PopMenu_ShowDisable = R.styleable.LockScreen_PopMenu_ShowDisable;
        /**
         * A second attribute table, with StuStyle as its only index here.
         */
        public static final int[] LockScreen_SlideToUnlock = R.styleable.LockScreen_SlideToUnlock;
        public static final int LockScreen_SlideToUnlock_StuStyle = R.styleable.LockScreen_SlideToUnlock_StuStyle;
        /**
         * Table for TimelyDigitalClock; the four ints after it index its TypedArray.
         */
        public static final int[] TimelyDigitalClock = R.styleable.TimelyDigitalClock;
        /**
         * Index of clockFontSize; TypedArray getters take a default, which is returned when the
         * layout leaves this attribute unset.
         */
        public static final int TimelyDigitalClock_clockFontSize = R.styleable.TimelyDigitalClock_clockFontSize;
        public static final int TimelyDigitalClock_samplingPage = R.styleable.TimelyDigitalClock_samplingPage;
        public static final int TimelyDigitalClock_showDate = R.styleable.TimelyDigitalClock_showDate;
        public static final int TimelyDigitalClock_showSeconds = R.styleable.TimelyDigitalClock_showSeconds;
    }
}
