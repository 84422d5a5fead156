/*
 * Turns any ErrorCode other than SUCCESS into a thrown AXException whose message carries both the
 * numeric code and its description.
 */
package com.teamdev.jxdesktop.macosx.accessibility;

import com.jniwrapper.JNIWrapperException;

public final class AXException extends JNIWrapperException {

    private AXException(ErrorCode errorCode) {
        super("The method returns the '" + errorCode.getValue() + "' error code: " + errorCode);
    }

    public static void check(ErrorCode errorCode) throws AXException {
        if (!errorCode.equals(ErrorCode.SUCCESS)) {
            throw new AXException(errorCode);
        }
    }

}
