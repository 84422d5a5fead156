/*
 * Captures a screen rectangle on macOS through native calls and turns the pixel data into a
 * BufferedImage. grab fills a native capture rectangle, asks for the window image, copies its
 * bytes into a Java array and then frees the native data and image, with the inherited cursor
 * helpers optionally drawing the pointer on top. The cursor image comes from one of two paths: on
 * Leopard, a native library function fills an image handle that is read the same way, and
 * otherwise the current cursor is read on the AppKit thread. createImage is a shared static helper
 * that builds an RGB image from rows of four bytes per pixel.
 */
package com.teamdev.jxcapture.image.mac;

import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.Function;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.CaptureFlags;
import com.teamdev.jxcapture.CaptureHandle;
import com.teamdev.jxcapture.CaptureRect;
import com.teamdev.jxcapture.CoreFoundationHelper;
import com.teamdev.jxcapture.MousePoint;
import com.teamdev.jxcapture.NativeCursorImage;
import com.teamdev.jxcapture.NativeImageSupport;
import com.teamdev.jxcapture.NativeMouseCursor;
import com.teamdev.jxcapture.CFDataRef;
import com.teamdev.jxcapture.ScreenCapture;
import com.teamdev.jxcapture.FixedWindowId;
import com.teamdev.jxcapture.WindowListFlags;
import com.teamdev.jxcapture.DataProviderRef;
import com.teamdev.jxcapture.DataProviderSupport;
import com.teamdev.jxdesktop.macosx.MainMessageLoop;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MacRectangleGrabber extends AbstractRectangleGrabber {
    /**
     * @param rectangle Specifies rectangle to capture
     */
    public MacRectangleGrabber(final Rectangle rectangle) {
        super(rectangle);
    }

    /**
     * Captures the image of the screen rectangle specified at construction.
     *
     * @return image contains captured screen
     */
    @Override
    public BufferedImage grab() {
        final Rectangle rect = getRectangle();

        // The capture rectangle keeps the size in size.width and size.height, and the origin in
        // origin.x and origin.y.
        final CaptureRect captureRect = new CaptureRect();
        // The Java rectangle maps field for field onto the native one, so the captured area uses
        // the same screen coordinates the caller passed in.
        captureRect.size.width.setValue(rect.width);
        captureRect.size.height.setValue(rect.height);
        captureRect.origin.x.setValue(rect.x);
        captureRect.origin.y.setValue(rect.y);

        final CaptureHandle handle = ScreenCapture.createWindowImage(
                captureRect, WindowListFlags.ON_SCREEN_ONLY, FixedWindowId.NULL_WINDOW_ID, CaptureFlags.DEFAULT
        );

        final DataProviderRef dataProvider = NativeImageSupport.getInstance().getDataProvider(handle);
        final CFDataRef data = DataProviderSupport.getInstance().copyData(dataProvider);
        final Pointer bytePointer = CoreFoundationHelper.getInstance().getBytePointer(data);
        // The size is read back from the native image rather than taken from rect, and that size
        // drives the buffer length and the image built below.
        final int width = NativeImageSupport.getInstance().getWidth(handle);
        final int height = NativeImageSupport.getInstance().getHeight(handle);
        final int bytesPerRow = NativeImageSupport.getInstance().getBytesPerRow(handle);
        // Rows can be padded, so the length is derived from bytesPerRow and not from width * 4;
        // for example, 416 bytes per row by 50 rows gives 20800 bytes.
        final int length = bytesPerRow * height;

        final MemoryBuffer memoryBuffer = DataBufferFactory.getInstance().createExternMemoryBuffer(
                bytePointer.getPointerHandle(),
                length
        );
        // Copying into a Java array detaches the pixels from native memory, so the native data can
        // be released straight after.
        final byte[] bytes = new byte[length];
        memoryBuffer.readByteArray(0, bytes, 0, bytes.length);
        BufferedImage image = createImage(bytes, bytes.length,
                new Rectangle(0, 0, width, height), bytesPerRow);

        // Release has to come after readByteArray, because bytePointer points into data and
        // reading after the release would use freed memory.
        CoreFoundationHelper.getInstance().release(data);
        NativeImageSupport.getInstance().releaseImage(handle);

        // The pointer is added only when cursor capture is turned on; the capture rectangle is
        // passed along with the pointer position to the inherited helper.
        if (isIncludeCursor()) {
            final MousePoint point = queryMousePoint();
            addMousePointer(image, point, captureRect);
        }
        return image;
    }

    @Override
    final BufferedImage getCursorImage() {
        return fetchCursorImage();
    }

    /**
     * On Leopard the cursor is read through a native function into a four-band ABGR image, and on
     * other systems the work is delegated to the AppKit-thread path, which can return null.
     */
    static BufferedImage fetchCursorImage() {
        BufferedImage image;
        if (PlatformContext.isLeopard()) {
            final Function fetcher = MacRectangleGrabber.library.getFunction("getMouseCursorImageLeopard");
            final CaptureHandle handle = new CaptureHandle();
            fetcher.invoke(handle);

            final DataProviderRef dataProvider = NativeImageSupport.getInstance().getDataProvider(handle);
            final CFDataRef data = DataProviderSupport.getInstance().copyData(dataProvider);
            final Pointer bytePointer = CoreFoundationHelper.getInstance().getBytePointer(data);
            final int width = NativeImageSupport.getInstance().getWidth(handle);
            final int height = NativeImageSupport.getInstance().getHeight(handle);
            final int bytesPerRow = NativeImageSupport.getInstance().getBytesPerRow(handle);
            final int length = bytesPerRow * height;
            NativeImageSupport.getInstance().releaseImage(handle);

            final MemoryBuffer memoryBuffer = DataBufferFactory.getInstance().createExternMemoryBuffer(
                    bytePointer.getPointerHandle(),
                    length
            );

            final byte[] bytes = new byte[length];
            memoryBuffer.readByteArray(0, bytes, 0, bytes.length);

            final DataBufferByte dataBufferByte =
                    new DataBufferByte(bytes, bytes.length);

            // Offsets 0 to 3 copy the four bytes of each pixel, in order, into the image's four
            // bands, with the alpha band last.
            int[] bandOffsets = new int[]{0, 1, 2, 3};

            WritableRaster raster = WritableRaster.createWritableRaster(
                    new ComponentSampleModel(DataBuffer.TYPE_BYTE, width, height, 4, bytesPerRow, bandOffsets),
                    dataBufferByte,
                    new Point());

            image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);

            // setData copies the raster samples into the image, so the image does not share the
            // bytes array.
            image.setData(raster);
        } else {
            image = fetchCursorImageFromMainLoop();
        }
        return image;
    }

    /**
     * The anonymous Runnable can only reach final locals, so a one-element array carries the image
     * out of it; if an exception is logged or run never sets it, null is returned.
     */
    private static BufferedImage fetchCursorImageFromMainLoop() {
        final BufferedImage[] images = new BufferedImage[1];
        try {
            MainMessageLoop.runOnAppKitThread(new Runnable() {
                public void run() {
                    final Pointer.Void handle = NativeMouseCursor.getCurrentCursor();
                    final NativeMouseCursor cursor = new NativeMouseCursor(handle);
                    final Pointer.Void imageHandle = cursor.getImageHandle();
                    final NativeCursorImage image = new NativeCursorImage(imageHandle);
                    images[0] = image.toBufferedImage();
                }
            });
        } catch (Exception e) {
            final Logger log = LoggerFactory.getLogger(MacRectangleGrabber.class);
            log.error("Unable to get mouse image", e);
        }
        return images[0];
    }

    /**
     * Each pixel takes four bytes with a row stride of bytesPerRow; band offsets 2, 1, 0 read red
     * from byte 2, green from byte 1 and blue from byte 0, and the fourth byte is skipped. With
     * width 100 and bytesPerRow 416, the 16 trailing bytes of each row are ignored.
     */
    static BufferedImage createImage(byte[] bytes, int length,
                                     Rectangle rect, int bytesPerRow) {
        final DataBufferByte dataBufferByte =
                new DataBufferByte(bytes, length);
        int[] bandOffsets = new int[]{2, 1, 0};

        Raster raster = WritableRaster.createRaster(
                new ComponentSampleModel(DataBuffer.TYPE_BYTE, rect.width, rect.height, 4, bytesPerRow, bandOffsets),
                dataBufferByte,
                new Point());

        // The target type has no alpha, so only the three bands named above end up in the result.
        final BufferedImage img = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
        img.setData(raster);

        return img;
    }
}
