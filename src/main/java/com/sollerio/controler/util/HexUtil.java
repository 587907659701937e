/*
 * Converts between hexadecimal text and ints or byte arrays, parsing one digit per character
 * through charToByte.
 */
package com.sollerio.controler.util;

public class HexUtil {

    /**
     * Each digit shifts in 4 bits, so only the last 8 digits survive. A character outside 0-9/A-F
     * throws NumberFormatException.
     */
    public static int hexStringToInt(String src) {
        if (src == null || (src.equals(""))) {
            return 0;
        }
        src = src.toUpperCase();

        char[] hexChars = src.toCharArray();
        int ret = 0;
        for (int i = 0; i < src.length(); i++) {
            ret = ret << 4 | charToByte(hexChars[i]);
        }
        return ret;
    }

    /**
     * Each pair of characters becomes one byte, high digit first, so "1F" gives 0x1F; an odd
     * trailing character is ignored, and null or empty input gives null.
     */
    public static byte[] hexStringToBytes(String src) {
        if (src == null || (src.equals(""))) {
            return null;
        }
        src = src.toUpperCase();

        byte[] bytes = new byte[(src.length() / 2)];
        char[] hexChars = src.toCharArray();

        for (int i = 0; i < bytes.length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    private static byte charToByte(char c) {
        return Byte.parseByte(String.valueOf(c), 16);
    }

    /**
     * Writes two lowercase digits per byte; masking with 0xFF keeps negative bytes from
     * sign-extending, so -1 becomes "ff". An empty array gives null.
     */
    public static String bytesToHexString(byte[] src) {
        if (src.length == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder("");

        for (int i = 0; i < src.length; i++) {
            String hex = Integer.toHexString(src[i] & 0xFF);
            if (hex.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }
}
