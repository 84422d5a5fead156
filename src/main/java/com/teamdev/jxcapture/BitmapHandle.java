package com.teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.NativeSize;

import java.awt.image.BufferedImage;

/**
 * Handle of a GDI bitmap (HBITMAP) together with its size in pixels.
 */
public abstract class BitmapHandle extends GdiObject {
    /**
     * GetDIBits(hdc, hbmp, start, lines, bits, bitmapInfo, usage) of gdi32.
     */
    public static final Function FUNCTION_GET_DIBITS =
            Gdi32Library.getInstance().getFunction("GetDIBits");

    /**
     * setSize replaces this object, so a NativeSize fetched earlier keeps the old values.
     */
    private NativeSize size = new NativeSize();

    protected BitmapHandle() {
    }

    public void setSize(int width, int height) {
        size = new NativeSize(width, height);
    }

    public NativeSize getSize() {
        return size;
    }

    /**
     * Copies lines of this bitmap into bits in the format the bitmap info describes. With a null
     * bits pointer only the bitmap info is filled in (including the image size).
     */
    public void getDIBits(DeviceContext dc, int start, int lines, Pointer bits, BitmapInfo info,
                          int usage) {
        // info is passed by pointer so GetDIBits can also write into it, such as the image size.
        FUNCTION_GET_DIBITS.invoke(new Int(), new Parameter[]{dc, this, new UInt(start),
                new UInt(lines), bits, new Pointer(info), new UInt(usage)});
    }

    public abstract BitmapInfoHeader getBitmapInfoHeader();

    public abstract BitmapInfo getBitmapInfo();

    public abstract PrimitiveArray getDIBytes();

    public abstract byte[] getBytes();

    public abstract void setDIBytes(PrimitiveArray bytes);

    public abstract void loadFromFile(String path);

    public abstract BufferedImage toImage();

    /**
     * Compression code of a device-independent bitmap (biCompression).
     */
    public static class Compression extends UInt32 {
        /**
         * Win32 codes BI_RGB and BI_BITFIELDS.
         */
        public static final Compression RGB = new Compression(0);
        public static final Compression BITFIELDS = new Compression(3);

        private Compression(long value) {
            super(value);
        }

        /**
         * Returns the constant for a known code, else a new object holding the code.
         */
        static Compression valueOf(long value) {
            // Matching is by numeric value. Known codes return the shared constants, so callers
            // may compare them with ==.
            if (value == RGB.getValue()) {
                return RGB;
            }
            if (value == BITFIELDS.getValue()) {
                return BITFIELDS;
            }
            // Unknown codes get a new object on each call, so compare them by getValue, never by
            // reference.
            return new Compression(value);
        }
    }
}
