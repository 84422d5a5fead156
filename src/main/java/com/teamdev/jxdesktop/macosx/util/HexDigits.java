package com.teamdev.jxdesktop.macosx.util;

/**
 * A utility class for four-bit hex codecs.
 */

 public final class HexDigits {
    /**
     * Maps 0-9 to '0'-'9' and 10-15 to 'a'-'f'; e.g. 11 gives 'b'. Inputs outside 0-15 are not
     * checked.
     */
    public static final char toHexDigit(int i) {
	return (0 <= i && i <= 9) ? (char)('0' + i) : (char)('a' + (i - 10));
    }
}
