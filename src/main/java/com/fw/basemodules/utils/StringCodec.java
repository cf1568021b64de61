/*
 * The static decode method ignores its argument and returns the same constant on every call.
 */
package com.fw.basemodules.utils;

/** The app's encoded built-in lists are not decoded in this build: decode gives an empty text. */
public final class StringCodec {
    public static String decode(String encoded) {
        return "";
    }
}
