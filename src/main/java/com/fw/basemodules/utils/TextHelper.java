/*
 * Adds shift to every UTF-16 unit, wrapping modulo 65536, and a negative shift undoes a positive
 * one: abc with 1 gives bcd. Null stays null.
 */
package com.fw.basemodules.utils;

/** The character shift the framework's server exchanges use. */
public final class TextHelper {

    public static String recoverString(String text, int shift) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] + shift);
        }
        return new String(chars);
    }
}
