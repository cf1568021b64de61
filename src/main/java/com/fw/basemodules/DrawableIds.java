/*
 * R.drawable ids for the framework. All three also appear in AppResources.drawable.
 */
package com.fw.basemodules;

/** Names of R.drawable used by the framework's classes. */
public final class DrawableIds {
    public static final int ic_andelion = R.drawable.ic_andelion;
    public static final int ic_bubble = R.drawable.ic_bubble;
    public static final int ic_yellow_balloon = R.drawable.ic_yellow_balloon;
}
