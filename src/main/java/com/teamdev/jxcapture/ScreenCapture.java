/*
 * Calls CGWindowListCreateImage with a capture rectangle, a list option, a window id and an image
 * option, in that order, and returns the handle the call writes into a new CaptureHandle. The
 * argument order must match the native signature.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Function;

public final class ScreenCapture {
    public static CaptureHandle createWindowImage(CaptureRect rect, WindowListFlags listOption,
                                                  WindowListOption windowId, CaptureFlags imageOption) {
        CaptureHandle windowImage = new CaptureHandle();
        Function windowImageFunction = NativeLibraries.getInstance().getFunction("CGWindowListCreateImage");
        windowImageFunction.invoke(windowImage, rect, listOption, windowId, imageOption);
        return windowImage;
    }
}
