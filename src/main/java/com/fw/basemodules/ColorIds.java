/*
 * R.color ids for the framework. ad_tag_bg is here as a colour, and IdRes also has a view id with
 * the same name.
 */
package com.fw.basemodules;

/** Names of R.color used by the framework's classes. */
public final class ColorIds {
    public static final int ad_tag_bg = R.color.ad_tag_bg;
    public static final int egg_blue = R.color.egg_blue;
    public static final int egg_green = R.color.egg_green;
    public static final int egg_purple_red = R.color.egg_purple_red;
    public static final int egg_yellow = R.color.egg_yellow;
    public static final int white = R.color.white;
}
