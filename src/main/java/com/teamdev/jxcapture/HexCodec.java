/*
 * Turns a four-character code into a number by hex-encoding each byte of the string and parsing
 * the digits as base 16. For example, "ABCD" has bytes 41 42 43 44, so the result is 0x41424344.
 */
package com.teamdev.jxcapture;

import com.teamdev.jxdesktop.macosx.util.HexDigits;

public final class HexCodec {
    private HexCodec() {
    }

    public static long fourCharCodeToLong(String hexString) {
        byte[] bytes = hexString.getBytes();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            byte byteValue = bytes[i];
            StringBuffer digitBuffer = new StringBuffer();
            digitBuffer.append(HexDigits.toHexDigit(byteValue >>> 4 & 0x0F));
            digitBuffer.append(HexDigits.toHexDigit(byteValue & 0x0F));
            buffer.append(digitBuffer.toString().toUpperCase());
        }
        // An empty string gives no digits, and parseLong then throws NumberFormatException.
        // Strings of up to seven bytes always fit in a long.
        return Long.parseLong(buffer.toString(), 16);
    }
}
