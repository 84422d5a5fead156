package com.teamdev.jxcapture;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Bool;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.WideString;
import com.teamdev.jxdesktop.win32.FunctionName;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.NativeException;
import com.teamdev.jxdesktop.win32.ui.User32;

/**
 * Handle of a GDI device context (HDC). A context made by {@link #create} or
 * {@link #createCompatible} is freed with {@link #release()}.
 */
public class DeviceContext extends Handle {
    /**
     * The name is used through its toString() when the function is looked up.
     */
    private static final FunctionName CREATE_DC = new FunctionName("CreateDC");

    public DeviceContext() {
    }

    /**
     * Creates a memory device context compatible with the given one (CreateCompatibleDC).
     */
    public static DeviceContext createCompatible(DeviceContext dc) {
        DeviceContext result = new DeviceContext();
        // The new handle is written into result. The returned error code is used only for the
        // exception when that handle is zero.
        long error = Gdi32Library.getInstance().getFunction("CreateCompatibleDC").invoke(result, dc);
        if (result.isNull()) {
            throw new NativeException(error, "Failed to create a compatible device context.");
        }
        return result;
    }

    /**
     * Creates a device context for a device by name (CreateDC), e.g. "DISPLAY" for the screen.
     * Null strings and a null mode are passed as null pointers.
     */
    public static DeviceContext create(String driver, String device, String output,
                                       DevMode initData) {
        DeviceContext result = new DeviceContext();
        // A null string or a null mode becomes a null pointer. Other strings are wide or ANSI
        // according to Kernel32Library.isUnicode().
        long error = Gdi32Library.getInstance().getFunction(CREATE_DC.toString()).invoke(result,
                toStringParameter(driver), toStringParameter(device), toStringParameter(output),
                initData == null ? new Pointer.Void() : new Pointer.Const(initData));
        if (result.isNull()) {
            throw new NativeException(error, "Failed to create a device context.");
        }
        return result;
    }

    /**
     * Null maps to a null pointer. Otherwise the encoding follows isUnicode(), so every string
     * argument of one call uses the same encoding.
     */
    private static Parameter toStringParameter(String value) {
        if (value == null) {
            return new Pointer.Void();
        }
        return Kernel32Library.getLibrary().isUnicode() ? new WideString(value) : new AnsiString(value);
    }

    /**
     * Selects the object into this context and returns the handle of the object it replaces.
     */
    public long selectObject(Handle object) {
        Handle previous = new Handle();
        // SelectObject writes the replaced object's handle here. A zero value means the call
        // failed, and no exception is thrown for it.
        Gdi32Library.getInstance().getFunction("SelectObject").invoke(previous, this, object);
        return previous.getValue();
    }

    /**
     * Draws an icon or cursor (DrawIconEx); flags 3 (DI_NORMAL) draws image and mask.
     */
    public void drawIcon(int x, int y, CursorHandle icon, int width, int height, int step,
                         Handle brush, int flags) {
        Bool result = new Bool();
        long error = User32.getInstance().getFunction("DrawIconEx").invoke(result, new Parameter[]{
                this, new Int(x), new Int(y), icon, new Int(width), new Int(height),
                new UInt(step), brush, new UInt(flags)});
        // DrawIconEx returns zero on failure.
        if (!result.getValue()) {
            throw new NativeException(error, "Failed to draw the icon.");
        }
    }

    /**
     * Copies a block of pixels from the source context into the destination one (BitBlt).
     */
    public static void bitBlt(DeviceContext destination, int x, int y, int width, int height,
                              DeviceContext source, int sourceX, int sourceY,
                              RasterOperation operation) {
        Bool result = new Bool();
        long error = Gdi32Library.getInstance().getFunction("BitBlt").invoke(result, new Parameter[]{
                destination, new Int(x), new Int(y), new Int(width), new Int(height),
                source, new Int(sourceX), new Int(sourceY), operation});
        if (!result.getValue()) {
            throw new NativeException(error, "Failed to copy the pixels.");
        }
    }

    /**
     * Deletes a context made by {@link #create} or {@link #createCompatible}.
     */
    public static void deleteDC(DeviceContext dc) {
        Bool result = new Bool();
        long error = Gdi32Library.getInstance().getFunction("DeleteDC").invoke(result, dc);
        if (!result.getValue()) {
            throw new NativeException(error, "Failed to delete the device context.");
        }
    }

    /**
     * Frees this context.
     */
    public void release() {
        // This goes through deleteDC, so it fits only contexts from create or createCompatible. A
        // failed delete throws.
        deleteDC(this);
    }

    /**
     * Raster operation code of BitBlt; codes may be combined with a bitwise or.
     */
    public static class RasterOperation extends UInt32 {
        /**
         * Codes combine with a bitwise or, e.g. SRCCOPY | CAPTUREBLT is 0x40CC0020.
         */
        public static final RasterOperation SRCCOPY = new RasterOperation(0x00CC0020L);
        public static final RasterOperation CAPTUREBLT = new RasterOperation(0x40000000L);

        public RasterOperation(long value) {
            super(value);
        }
    }
}
