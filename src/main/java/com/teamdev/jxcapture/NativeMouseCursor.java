package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;

/**
 * Wrapper for an NSCursor object. Use it on the AppKit thread.
 */
public final class NativeMouseCursor extends ObjcObject {
    static final ObjCClass CLASSID = new ObjCClass("NSCursor");

    /**
     * Wraps an existing cursor without retaining it.
     */
    public NativeMouseCursor(Pointer.Void cursor) {
        super(cursor);
    }

    /**
     * Sends "currentCursor" to the NSCursor class.
     *
     * @return the cursor of the current application
     */
    public static Pointer.Void getCurrentCursor() {
        // A class message, so the receiver is the NSCursor class object. The returned pointer is
        // not retained here.
        return (Pointer.Void) ObjCSelector.named("currentCursor").invoke(CLASSID, Pointer.Void.class);
    }

    /**
     * Sends "image".
     *
     * @return the NSImage of the cursor
     */
    public Pointer.Void getImageHandle() {
        // The getter name means, under the Cocoa naming rules, that the cursor keeps ownership of
        // the image.
        return (Pointer.Void) ObjCSelector.named("image").invoke(this, Pointer.Void.class);
    }
}
