/*
 * Base64 text conversion with NO_WRAP, so encoded output has no line breaks. decode falls back to
 * the platform default charset when the named charset is unsupported.
 */
package com.fw.basemodules.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class Base64Util {

    public static String decode(String text, String charset) {
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), charset);
        } catch (UnsupportedEncodingException e) {
            return new String(Base64.decode(text, Base64.NO_WRAP));
        }
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
