package com.teamdev.jxcapture;

import com.jniwrapper.Bool;
import com.jniwrapper.Int;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.teamdev.jxdesktop.win32.FunctionName;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.NativeException;

/**
 * Handle of a GDI object (bitmap, icon, brush...), freed with DeleteObject.
 */
public abstract class GdiObject extends Handle {
    private static final FunctionName GET_OBJECT = new FunctionName("GetObject");

    protected GdiObject() {
    }

    protected GdiObject(long handle) {
        super(handle);
    }

    /**
     * Fills the structure (for a bitmap, a BITMAP) that describes the given GDI object.
     */
    protected static void getObject(GdiObject object, Structure info) {
        Int result = new Int();
        // The structure's length is passed as the buffer size, so the structure must match the
        // object kind, e.g. a BITMAP for a bitmap.
        long error = Gdi32Library.getInstance().getFunction(GET_OBJECT.toString())
                .invoke(result, object, new Int(info.getLength()), new Pointer(info));
        // GetObject returns the number of bytes written, and zero means failure.
        if (result.getValue() == 0) {
            throw new NativeException(error, "Failed to get the GDI object information.");
        }
    }

    /**
     * Deletes the native GDI object.
     */
    public void deleteObject() {
        Bool result = new Bool();
        // DeleteObject fails while the object is still selected into a device context. That case
        // throws here.
        long error = Gdi32Library.getInstance().getFunction("DeleteObject").invoke(result, this);
        if (!result.getValue()) {
            throw new NativeException(error, "Failed to delete the GDI object.");
        }
    }
}
