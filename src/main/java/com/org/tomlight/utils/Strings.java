package com.org.tomlight.utils;

import java.nio.charset.Charset;

/**
 * String 工具
 */
public final class Strings {

    private Strings() {
    }

    /**
     * String 转 byte 数组
     */
    public static byte[] stringToBytes(String value, int length) {
        // A length of zero or less returns the full encoding; otherwise the result is exactly
        // length bytes, cut short or padded with zeros, so "abc" with 5 gives {97,98,99,0,0} under
        // an ASCII-compatible default charset.
        if (length <= 0) return value.getBytes(Charset.defaultCharset());
        byte[] buffer = new byte[length];
        byte[] temp = value.getBytes(Charset.defaultCharset());
        System.arraycopy(temp, 0, buffer, 0, Math.min(temp.length, length));
        return buffer;
    }

    public static byte[] stringToBytes(String value) {
        return stringToBytes(value, 0);
    }

    /**
     * byte 转 格式化后字符串
     */
    public static String bytesToString(byte[] bytes) {
        // Null or empty input gives null; trim also strips the zero padding left by stringToBytes,
        // since it removes every character up to space.
        return bytes != null && bytes.length > 0 ? new String(bytes, Charset.defaultCharset()).trim() : null;
    }

    public static String bytesToStringOfInt(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Each byte is printed unsigned in decimal and joined by colons, so {1, -1} gives
                // "1:255".
                buffer.append(bytes[i] & 0xff);
                if (i < bytes.length - 1) {
                    buffer.append(":");
                }
            }
            return buffer.toString();
        }
        return null;
    }

    public static Boolean isEmpty(String string) {
        // A string of only whitespace counts as empty.
        return string == null || string.trim().isEmpty();
    }
}
