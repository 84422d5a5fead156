package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Item count and data pointer of a window property or of a window list. The data belongs to Xlib
 * and is released by the reader with X11Native.free.
 */
public final class WindowProperty {

    public long count;

    public Pointer.Void data;

    public WindowProperty(long count, Pointer.Void data) {
        accept(count, data);
    }

    /**
     * Replaces both fields together so count always describes the current data; the previous data
     * is not freed here.
     */
    public void accept(long count, Pointer.Void data) {
        this.count = count;
        this.data = data;
    }
}
