/*
 * Builds an RGB BufferedImage from a raw X11 frame. The native bytes are wrapped in a
 * DataBufferByte, described by a sample model and then copied into this image, either directly or,
 * when the frame is smaller than the requested size, drawn at an offset. A null frame leaves a
 * blank image.
 */
package com.teamdev.jxcapture.image.linux;

import com.jniwrapper.MemoryBuffer;
import com.teamdev.jxcapture.RawFrame;
import com.teamdev.jxcapture.image.DataBufferByte;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class CapturedImage extends BufferedImage {

    public CapturedImage(RawFrame raw, int offsetX, int offsetY, int actualWidth, int actualHeight) {
        super(actualWidth, actualHeight, BufferedImage.TYPE_INT_RGB);

        // Check if we really have any image in the X11 buffer.
        if (raw == null) return;

        boolean useTempImage = (actualWidth != (int)raw.getWidth() ) || (actualHeight != (int)raw.getHeight());

        // Get raw buffer and transform it to RGB representation.
        MemoryBuffer frame = raw.getBuffer();
        DataBufferByte buffer = new DataBufferByte(frame, frame.getLength());
        // Red, green and blue are read from byte offsets 2, 1 and 0 of each pixel, so the frame's
        // pixel bytes run blue, green, red.
        int bands[] = { 2, 1, 0 };
        int lineStride = (int)raw.getBytesPerLine();
        int pixelStride = (int)raw.getBitsPerPixel() / 8;
        ComponentSampleModel sampleModel =
                new ComponentSampleModel( DataBuffer.TYPE_BYTE,
                        (int)raw.getWidth(), (int)raw.getHeight(),
                        pixelStride, lineStride, bands );
        Raster raster = WritableRaster.createRaster(sampleModel, buffer, new Point());

        // Example: an 800-wide request that starts 100 pixels left of the screen yields a 700-wide
        // frame drawn at offsetX 100, leaving the left 100 columns black.
        if (useTempImage) {
            BufferedImage image = new BufferedImage((int)raw.getWidth(), (int)raw.getHeight(), BufferedImage.TYPE_INT_RGB);
            image.setData(raster);
            Graphics2D g2d = createGraphics();
            g2d.drawImage(image, offsetX, offsetY, null);
        } else {
            this.setData(raster);
        }
    }

}
