/*
 * Static helpers for byte arrays: reversing a copy or a range, comparing contents, printing bytes
 * as bracketed lists, decoding with a charset, writing hex with an optional separator, and parsing
 * hex text back into bytes. The hex formatters call Strings.isEmpty to decide whether to insert
 * the separator; the other methods don't depend on each other.
 */
package com.org.tomlight.utils;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

/**
 * byte 数组工具类
 */
public final class Arrays {

    private Arrays() {
    }

    /**
     * 数组翻转
     *
     * @param data 需要翻转的字节数组
     * @return 翻转后结果
     */
    public static byte[] reverse(byte[] data) {
        // Null input gives null; otherwise a new array is filled from the back, so data itself is
        // left untouched.
        if (null == data) return null;
        int j = data.length;
        byte[] swap = new byte[j];
        // i walks forward while j walks back; for {1,2,3} the steps write swap[2]=1, swap[1]=2,
        // swap[0]=3.
        for (int i = 0; j - 1 >= 0; i++, j--) {
            swap[j - 1] = data[i];
        }

        return swap;
    }

    /**
     * 数组翻转
     *
     * @param data 需要翻转的字节数组
     * @return 翻转后结果
     */
    public static byte[] reverse(byte[] data, int i, int j) {
        // Swaps in place between the inclusive indexes i and j and returns the same array; for
        // {a,b,c,d,e} with i=1 and j=3 the result is {a,d,c,b,e}. When i >= j, data is unchanged,
        // and an index outside the array throws ArrayIndexOutOfBoundsException.
        while (i < j) {
            byte temp = data[j];
            data[j] = data[i];
            data[i] = temp;
            i++;
            j--;
        }
        return data;
    }

    /**
     * 比较两个 byte 数组是否相等
     *
     * @param original  原数组
     * @param duplicate 对比的数组
     * @return 比较结果
     */
    public static Boolean equals(byte[] original, byte[] duplicate) {
        Boolean isEquals = true;
        // The same reference, including both null, counts as equal; exactly one null gives false.
        if (original == duplicate) return isEquals;
        if (original == null || duplicate == null) {
            isEquals = false;
        } else {
            if (original.length != duplicate.length) {
                isEquals = false;
            } else {
                for (int i = 0; i < original.length; i++) {
                    // Inside the loop i is always below original.length, so the first differing
                    // byte makes the result false.
                    if (original[i] != duplicate[i]) {
                        isEquals = i == original.length;
                        break;
                    }
                }
            }
            return isEquals;

        }
        return isEquals;
    }

    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "null";
        } else {
            // An iMax of -1 means the array is empty, which prints as "[]".
            int iMax = data.length - 1;
            if (iMax == -1) {
                return "[]";
            } else {
                StringBuilder stringBuilder = new StringBuilder(data.length * 6);
                stringBuilder.append('[');
                // Masking with 255 reads the byte as unsigned, and toHexString gives lowercase
                // digits without padding, so {10, -1} prints as "[a, ff]".
                stringBuilder.append(Integer.toHexString(data[0] & 255));
                int i = 1;
                while (true) {
                    if (i > iMax) {
                        return stringBuilder.append(']').toString();
                    }
                    stringBuilder.append(", ");
                    stringBuilder.append(Integer.toHexString(data[i] & 255));
                    ++i;
                }
            }
        }
    }

    public static String bytesToString2(byte[] data) {
        if (data == null) {
            return "null";
        }

        int iMax = data.length - 1;
        if (iMax == -1) {
            return "[]";
        }

        StringBuilder b = new StringBuilder(data.length * 6);
        b.append('[');
        b.append((char) data[0]);

        for (int i = 1; ; i++) {
            if (i > iMax) {
                return b.append(']').toString();
            }
            b.append(", ");
            b.append((char) data[i]);
        }
    }

    public static String bytesToString(byte[] bArr, String charsetName) throws UnsupportedEncodingException {
        // An unknown charset name throws UnsupportedEncodingException.
        return new String(bArr, charsetName);
    }

    public static String bytesToHexString(byte[] bArr, String split) {
        StringBuilder result = new StringBuilder();
        // Null or empty input gives an empty string.
        if (bArr != null && bArr.length != 0) {
            Formatter formatter = new Formatter(result);
            // %02X prints a byte as two uppercase digits and a negative byte as its unsigned
            // value, so {10, -1} with ":" gives "0A:FF".
            formatter.format("%02X", bArr[0]);

            for (int i = 1; i < bArr.length; i++) {
                // The separator goes only between bytes, and a null or blank split is left out,
                // because Strings.isEmpty trims before it checks.
                if (!Strings.isEmpty(split)) {
                    result.append(split);
                }
                formatter.format("%02X", bArr[i]);
            }

            formatter.flush();
            formatter.close();
            return result.toString();
        } else {
            return "";
        }
    }

    public static String bytesToHexString1(byte[] bArr, String split) {
        StringBuilder result = new StringBuilder();
        if (bArr != null && bArr.length != 0) {
            Formatter formatter = new Formatter(result);
            // Each byte gets a 0x prefix, so {10, -1} with ", " gives "0x0A, 0xFF".
            formatter.format("0x%02X", bArr[0]);

            for (int i = 1; i < bArr.length; i++) {
                if (!Strings.isEmpty(split)) {
                    result.append(split);
                }
                formatter.format("0x%02X", bArr[i]);
            }

            formatter.flush();
            formatter.close();
            return result.toString();
        } else {
            return "";
        }
    }

    public static String bytesToHexString2(byte[] bArr, String split) {
        StringBuilder result = new StringBuilder();
        if (bArr != null && bArr.length != 0) {
            Formatter formatter = new Formatter(result);
            // Produces the same text as bytesToHexString.
            formatter.format("%02X", bArr[0]);

            for (int i = 1; i < bArr.length; i++) {
                if (!Strings.isEmpty(split)) {
                    result.append(split);
                }
                formatter.format("%02X", bArr[i]);
            }

            formatter.flush();
            formatter.close();
            return result.toString();
        } else {
            return "";
        }
    }

    public static byte[] hexToBytes(String hexStr) {
        // Two characters make one byte, and integer division drops a trailing odd character, so
        // "0AF" yields a single byte.
        int length = hexStr.length() / 2;
        byte[] bytes = new byte[length];

        for (int i = 0; i < length; i++) {
            String cVal = hexStr.substring(i * 2, i * 2 + 2);
            // parseInt throws NumberFormatException on a pair that is not hex; "FF" parses to 255,
            // which the byte cast stores as -1.
            int tVal = Integer.parseInt(cVal, 16);
            bytes[i] = (byte) tVal;
        }

        return bytes;
    }
}
