/*
 * Encodes a string's UTF-8 bytes as single-line Base64 with no line breaks; null input yields an
 * empty string.
 */
package com.brilavan.core.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Util {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
