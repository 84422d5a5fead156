/*
 * Takes a still frame from a video device, named by its id, through a native function. It copies
 * the frame's pixel bytes into a Java array and builds a BufferedImage from them with
 * MacRectangleGrabber.createImage. Any exception along the way is logged and replaced by a blank
 * image, and the native data and image handles are released either way.
 */
package com.teamdev.jxcapture.image.mac;

import com.jniwrapper.AnsiString;
import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.Function;
import com.jniwrapper.Library;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.DataProviderSupport;
import com.teamdev.jxcapture.CaptureHandle;
import com.teamdev.jxcapture.CoreFoundationHelper;
import com.teamdev.jxcapture.NativeImageSupport;
import com.teamdev.jxcapture.CFDataRef;
import com.teamdev.jxcapture.DataProviderRef;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen-grabber variant for a capture device rather than a screen area; its grab draws no cursor.
 */
public class LionDeviceGrabber extends ScreenGrabber {
    /**
     * Passed unchanged to the native still-image call as an ANSI string.
     */
    private String deviceId;

    /**
     * Creates grabber for the given device
     *
     * @param deviceId identifier of device
     */
    public LionDeviceGrabber(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Grabs image from device
     *
     * @return grabbed image
     */
    @Override
    public BufferedImage grab() {
        // The library is looked up again on every grab rather than through the shared
        // ScreenGrabber.library field.
        Library nativeLibrary = new Library("jxcapture.dylib");
        BufferedImage image = null;
        CaptureHandle cgImage = new CaptureHandle();
        CFDataRef cfData = null;
        try {
            Function getImage = nativeLibrary.getFunction("avGetVideoDeviceStillImage");

            // The native call fills cgImage with the captured frame, and every later read of size
            // and pixels goes through that handle.
            getImage.invoke(cgImage, new AnsiString(deviceId));

            DataProviderRef dataProvider = NativeImageSupport.getInstance().getDataProvider(cgImage);

            CoreFoundationHelper coreFoundationHelper = CoreFoundationHelper.getInstance();
            cfData = DataProviderSupport.getInstance().copyData(dataProvider);

            Pointer pixelData = coreFoundationHelper.getBytePointer(cfData);

            int width = NativeImageSupport.getInstance().getWidth(cgImage);
            int height = NativeImageSupport.getInstance().getHeight(cgImage);
            int bytesPerRow = NativeImageSupport.getInstance().getBytesPerRow(cgImage);

            // Rows may be padded, so the buffer spans bytesPerRow times height bytes; for example,
            // 2560 bytes per row and 480 rows give 1,228,800 bytes.
            int dataBufferSize = bytesPerRow * height;

            DataBufferFactory dataBufferFactory = DataBufferFactory.getInstance();
            MemoryBuffer buffer = dataBufferFactory.createExternMemoryBuffer(
                    pixelData.getPointerHandle(), dataBufferSize);

            byte[] bytes = new byte[dataBufferSize];
            buffer.readByteArray(0, bytes, 0, bytes.length);

            Rectangle imageBounds = new Rectangle(0, 0, width, height);

            image = MacRectangleGrabber.createImage(bytes, bytes.length, imageBounds, bytesPerRow);
        } catch (Exception e) {
            Logger logger = LoggerFactory.getLogger(LionDeviceGrabber.class);
            logger.error("Error while get image from device", e);
            // A failed capture yields a 640 by 480 image with zeroed, black pixels, so the failure
            // does not reach the caller as an exception.
            image = new BufferedImage(640, 480, BufferedImage.TYPE_3BYTE_BGR);
        } finally {
            // The copied data and the still image are released once their bytes are read, also
            // after a failure; the data provider belongs to the image.
            if (cfData != null && !cfData.isNull()) {
                CoreFoundationHelper.getInstance().release(cfData);
            }
            NativeImageSupport.getInstance().releaseImage(cgImage);
        }

        return image;
    }

    /**
     * Returns image of cursor
     *
     * @return image
     */
    @Override
    final BufferedImage getCursorImage() {
        // Always null; grab never draws a pointer, so it does not use this value.
        return null;
    }
}
