package com.teamdev.jxcapture;

import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.Int32;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;

/**
 * An image returned by XGetImage. The leading fields of the native XImage are read once; the pixel
 * data stays in native memory until X11Native.destroyImage releases it.
 */
public final class RawFrame {

    /**
     * The leading fields of the XImage structure, up to bits_per_pixel.
     */
    private static final class XImageHeader extends Structure {

        private final Int32 width = new Int32();
        private final Int32 height = new Int32();
        private final Int32 xoffset = new Int32();
        private final Int32 format = new Int32();
        private final Pointer.Void data = new Pointer.Void();
        private final Int32 byteOrder = new Int32();
        private final Int32 bitmapUnit = new Int32();
        private final Int32 bitmapBitOrder = new Int32();
        private final Int32 bitmapPad = new Int32();
        private final Int32 depth = new Int32();
        private final Int32 bytesPerLine = new Int32();
        private final Int32 bitsPerPixel = new Int32();

        XImageHeader() {
            // This order must match the native XImage layout. Adding, dropping or reordering a
            // field shifts every field after it.
            init(new Parameter[] { width, height, xoffset, format, data, byteOrder, bitmapUnit,
                    bitmapBitOrder, bitmapPad, depth, bytesPerLine, bitsPerPixel });
        }
    }

    /**
     * The XImage pointer, passed to XDestroyImage.
     */
    final Pointer.Void pointer;

    private final XImageHeader header = new XImageHeader();

    public RawFrame(Pointer.Void pointer) {
        this.pointer = pointer;
        // Reads the header now, so the pointer must refer to a live XImage.
        pointer.castTo(new Pointer(header));
    }

    public long getWidth() {
        return header.width.getValue();
    }

    public long getHeight() {
        return header.height.getValue();
    }

    public long getBytesPerLine() {
        // Includes any row padding, so it can exceed width * bitsPerPixel / 8.
        return header.bytesPerLine.getValue();
    }

    public long getBitsPerPixel() {
        return header.bitsPerPixel.getValue();
    }

    /**
     * A writable view over the pixel data, bytes_per_line * height bytes.
     */
    public MemoryBuffer getBuffer() {
        // The buffer points into the XImage data and is invalid once destroyImage runs. For
        // example, 7680 bytes per line * 1080 lines = 8294400 bytes.
        return DataBufferFactory.getInstance().createExternMemoryBuffer(header.data.getValue(),
                (int) (getBytesPerLine() * getHeight()));
    }
}
