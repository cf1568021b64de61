/*
 * R.integer ids. Resources.getInteger turns each one into its value, and the height and width are
 * read separately.
 */
package com.fw.basemodules;

/** Names of R.integer used by the framework's classes. */
public final class IntegerRes {
    public static final int ad_size_rate_height = R.integer.ad_size_rate_height;
    public static final int ad_size_rate_width = R.integer.ad_size_rate_width;
}
