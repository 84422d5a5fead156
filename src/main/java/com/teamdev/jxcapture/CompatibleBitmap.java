package com.teamdev.jxcapture;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt;
import com.jniwrapper.WideString;
import com.teamdev.jxdesktop.win32.FunctionName;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.NativeException;
import com.teamdev.jxdesktop.win32.ui.User32;

import java.awt.image.BufferedImage;

/**
 * Device-dependent bitmap compatible with a device context (CreateCompatibleBitmap). Its pixels are
 * read and written as bottom-up 32-bit device-independent bytes.
 */
public class CompatibleBitmap extends BitmapHandle {
    private static final FunctionName LOAD_IMAGE = new FunctionName("LoadImage");

    /**
     * Creates an empty bitmap handle, to be filled by a native call.
     */
    public CompatibleBitmap() {
    }

    /**
     * Creates a bitmap of the given size compatible with the given device context.
     */
    public CompatibleBitmap(DeviceContext dc, int width, int height) {
        // The call writes the new handle into this object. The returned value is the last error
        // and serves only the message.
        long error = Gdi32Library.getInstance().getFunction("CreateCompatibleBitmap")
                .invoke(this, dc, new Int(width), new Int(height));
        // Failure is judged by a null handle, not by the error code.
        if (isNull()) {
            throw new NativeException(error, "Failed to create a compatible bitmap.");
        }
        setSize(width, height);
    }

    /**
     * Creates a bitmap of the given size compatible with the screen.
     */
    public CompatibleBitmap(int width, int height) {
        // A null window gives the screen device context. It is released in finally even when
        // creation throws.
        WindowDc screen = new WindowDc(null);
        try {
            long error = Gdi32Library.getInstance().getFunction("CreateCompatibleBitmap")
                    .invoke(this, screen, new Int(width), new Int(height));
            if (isNull()) {
                throw new NativeException(error, "Failed to create a compatible bitmap.");
            }
        } finally {
            screen.release();
        }
        setSize(width, height);
    }

    @Override
    public BitmapInfoHeader getBitmapInfoHeader() {
        return getBitmapInfo().getHeader();
    }

    /**
     * Describes the pixels as a bottom-up 32-bit RGB device-independent bitmap.
     */
    @Override
    public BitmapInfo getBitmapInfo() {
        BitmapInfo info = new BitmapInfo();
        BitmapInfoHeader header = info.getHeader();
        header.setWidth(getSize().getCx());
        // A positive height asks for bottom-up rows, which toImage reverses.
        header.setHeight(getSize().getCy());
        header.setPlanes(1);
        header.setBitCount(32);
        header.setCompression(Compression.RGB);
        // Each 32-bit row is already 4-byte aligned, so no padding is needed. 100 by 50 gives
        // 20000 bytes. 4L keeps the product in long arithmetic.
        header.setImageSize(4L * getSize().getCx() * getSize().getCy());
        return info;
    }

    @Override
    public PrimitiveArray getDIBytes() {
        BitmapInfo info = getBitmapInfo();
        PrimitiveArray bytes = new PrimitiveArray(new byte[(int) info.getHeader().getImageSize()]);
        WindowDc screen = new WindowDc(null);
        try {
            getDIBits(screen, 0, getSize().getCy(), new Pointer(bytes), info, 0);
        } finally {
            screen.release();
        }
        return bytes;
    }

    @Override
    public byte[] getBytes() {
        return getDIBytes().getBytes();
    }

    /**
     * Replaces the pixels with bottom-up 32-bit device-independent bytes (SetDIBits).
     */
    @Override
    public void setDIBytes(PrimitiveArray bytes) {
        WindowDc screen = new WindowDc(null);
        try {
            Int lines = new Int();
            long error = Gdi32Library.getInstance().getFunction("SetDIBits").invoke(lines,
                    new Parameter[]{screen, this, new UInt(0), new UInt(getSize().getCy()),
                            new Pointer.Const(bytes), new Pointer.Const(getBitmapInfo()), new UInt(0)});
            // SetDIBits returns the number of lines copied; zero means failure.
            if (lines.getValue() == 0) {
                throw new NativeException(error, "Failed to set the bitmap bits.");
            }
        } finally {
            screen.release();
        }
    }

    /**
     * Loads a .bmp file (LoadImage with LR_LOADFROMFILE) into this handle and takes its size.
     */
    @Override
    public void loadFromFile(String path) {
        // Unicode systems take a wide string, others an ANSI one.
        Parameter name = Kernel32Library.getLibrary().isUnicode()
                ? new WideString(path) : new AnsiString(path);
        // Arguments: no module instance, the path, image type 0 (IMAGE_BITMAP), 0 by 0 to keep the
        // file's own size, and the LR_LOADFROMFILE flag.
        long error = User32.getInstance().getFunction(LOAD_IMAGE.toString()).invoke(this,
                new Parameter[]{new Handle(), name, new UInt(0), new Int(0), new Int(0),
                        new UInt(0x10)});
        if (isNull()) {
            throw new NativeException(error, "Failed to load the bitmap from " + path);
        }
        Bitmap bitmap = new Bitmap();
        // GetObject fills the BITMAP so the loaded size can be stored.
        getObject(this, bitmap);
        setSize((int) bitmap.getWidth(), (int) bitmap.getHeight());
    }

    @Override
    public BufferedImage toImage() {
        int width = getSize().getCx();
        int height = getSize().getCy();
        byte[] bytes = getBytes();
        // TYPE_INT_RGB keeps only the three colour bytes; the fourth byte is dropped.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            // rows are stored bottom-up, each pixel as blue, green, red, unused
            int offset = (height - 1 - y) * width * 4;
            for (int x = 0; x < width; x++, offset += 4) {
                // Blue lands in the low byte and red in bits 16 to 23, matching the int RGB
                // layout.
                int rgb = (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                        | (bytes[offset + 2] & 0xff) << 16;
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }
}
