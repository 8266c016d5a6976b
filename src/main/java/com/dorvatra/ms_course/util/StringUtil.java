/*
 * Static helpers that turn numbers into text, treat null, empty and the literal "null" as blank,
 * and encode values for URLs.
 */
package com.dorvatra.ms_course.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {

    public static String intToString(int i) {
        return "" + i;
    }

    public static String longToString(Long i) {
        return "" + i;
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0 || string.equals("null");
    }

    /**
     * Unlike isNullOrEmpty, needs a non-null argument.
     */
    public static boolean isEmpty(String string) {
        return string.length() == 0 || string.equals("null");
    }

    /**
     * Null, empty and "null" give ""; otherwise every "null" substring is removed before trimming,
     * e.g. ",1,2, null" becomes ",1,2,".
     */
    public static String cleanString(String s) {
        if (s == null)
            return "";
        if (s.length() == 0)
            return "";
        if (s.equals("null"))
            return "";
        s = s.replace("null", "");
        s = s.trim();
        return s;
    }

    /**
     * Base64 with DEFAULT flags inserts line breaks, and URL encoding then turns '+', '/', '=' and
     * newlines into percent escapes; the result is null if UTF-8 is unsupported.
     */
    public static String encodeUrl(String string){
        String encoded = null;
        try {
            byte[] bytes = string.getBytes();
            encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
            encoded = URLEncoder.encode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

}
